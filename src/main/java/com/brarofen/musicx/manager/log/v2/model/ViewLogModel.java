/*
 * Wire protobuf message whose final fields hold a URL, its normalized form, a module string and
 * four nested packages. Instances are made only through the nested Builder: callers fill its
 * public fields or chained setters, then build() passes the builder to the private constructor.
 * equals and hashCode cover all seven fields in declaration order, and the hash is cached in the
 * inherited hashCode field after its first computation.
 */
package com.brarofen.musicx.manager.log.v2.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.brarofen.musicx.manager.log.v2.model.packages.FromPackage;
import com.brarofen.musicx.manager.log.v2.model.packages.LogExtraPackage;
import com.brarofen.musicx.manager.log.v2.model.packages.ReferPackage;
import com.brarofen.musicx.manager.log.v2.model.packages.ViewPackage;

/**
 * Log for view
 */
public final class ViewLogModel extends Message {

    /**
     * Empty-string defaults for the three string fields; build() does not substitute them, so a
     * field never set on the Builder is null in the built message.
     */
    public static final String DEFAULT_URL = "";
    public static final String DEFAULT_MODULE = "";
    public static final String DEFAULT_URL_NORMALIZE = "";

    /**
     * Tags, not declaration order, identify fields in the encoded bytes, so url_normalize keeps
     * tag 5 though it is declared second; changing a tag means data encoded earlier no longer
     * decodes into this field.
     */
    @ProtoField(tag = 1, type = Datatype.STRING)
    public final String url;
    @ProtoField(tag = 5, type = Datatype.STRING)
    public final String url_normalize;
    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String module;
    @ProtoField(tag = 3)
    public final ViewPackage viewPackage;
    @ProtoField(tag = 4)
    public final LogExtraPackage extras;
    @ProtoField(tag = 6)
    public final ReferPackage referPackage;
    @ProtoField(tag = 7)
    public final FromPackage fromPackage;

    /**
     * Reachable only from Builder.build(); each field is copied by reference, so later builder
     * changes leave this message alone, but the nested package objects are shared with the
     * builder.
     */
    private ViewLogModel(Builder builder) {
        super(builder);
        this.url = builder.url;
        this.url_normalize = builder.url_normalize;
        this.module = builder.module;
        this.viewPackage = builder.viewPackage;
        this.extras = builder.extras;
        this.referPackage = builder.referPackage;
        this.fromPackage = builder.fromPackage;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ViewLogModel)) {
            return false;
        }
        ViewLogModel o = (ViewLogModel) other;
        // Equal only when all seven fields match through the inherited two-argument equals helper;
        // the instanceof check also turns away null and other message types.
        return equals(url, o.url)
                && equals(url_normalize, o.url_normalize)
                && equals(module, o.module)
                && equals(viewPackage, o.viewPackage)
                && equals(extras, o.extras)
                && equals(referPackage, o.referPackage)
                && equals(fromPackage, o.fromPackage);
    }

    @Override
    public int hashCode() {
        // The inherited hashCode field is a cache in which 0 means not yet computed, so a message
        // whose fields hash to 0, such as one with every field null, recomputes on every call.
        // Each step multiplies by 37 and adds the next field's hash, with null counting as 0: with
        // only referPackage set to hash h, the result is h*37, and with only fromPackage set it is
        // that package's hash unchanged.
        int result = hashCode;
        if (result == 0) {
            result = url != null ? url.hashCode() : 0;
            result = result * 37 + (url_normalize != null ? url_normalize.hashCode() : 0);
            result = result * 37 + (module != null ? module.hashCode() : 0);
            result = result * 37 + (viewPackage != null ? viewPackage.hashCode() : 0);
            result = result * 37 + (extras != null ? extras.hashCode() : 0);
            result = result * 37 + (referPackage != null ? referPackage.hashCode() : 0);
            result = result * 37 + (fromPackage != null ? fromPackage.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable collector of the seven fields; the public fields and the chained setters write the
     * same state, and each build() call makes a new message from the current values.
     */
    public static final class Builder extends Message.Builder<ViewLogModel> {

        public String url;
        public String url_normalize;
        public String module;
        public ViewPackage viewPackage;
        public LogExtraPackage extras;
        public ReferPackage referPackage;
        public FromPackage fromPackage;

        public Builder() {
        }

        /**
         * Starts from an existing message for copy-and-modify; a null message leaves an empty
         * builder, and the copied nested packages are the same objects as in the source message.
         */
        public Builder(ViewLogModel message) {
            super(message);
            if (message == null) {
                return;
            }
            this.url = message.url;
            this.url_normalize = message.url_normalize;
            this.module = message.module;
            this.viewPackage = message.viewPackage;
            this.extras = message.extras;
            this.referPackage = message.referPackage;
            this.fromPackage = message.fromPackage;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder url_normalize(String url_normalize) {
            this.url_normalize = url_normalize;
            return this;
        }

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder viewPackage(ViewPackage viewPackage) {
            this.viewPackage = viewPackage;
            return this;
        }

        public Builder extras(LogExtraPackage extras) {
            this.extras = extras;
            return this;
        }

        public Builder referPackage(ReferPackage referPackage) {
            this.referPackage = referPackage;
            return this;
        }

        public Builder fromPackage(FromPackage fromPackage) {
            this.fromPackage = fromPackage;
            return this;
        }

        @Override
        public ViewLogModel build() {
            return new ViewLogModel(this);
        }
    }
}
