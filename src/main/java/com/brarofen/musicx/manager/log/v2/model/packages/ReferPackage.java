/*
 * Holds six refer_ strings (element, name, action, module, URL and normalized URL) as an immutable
 * Wire protobuf message. The nested Builder collects them through chained setters or public
 * fields. build() hands the builder to the private constructor, which copies each value once.
 * equals and hashCode then cover exactly these six fields, and the hash is cached in the field
 * inherited from Message.
 */
package com.brarofen.musicx.manager.log.v2.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;

public final class ReferPackage extends Message {

    /**
     * None of these defaults is applied on build, so an unset field stays null rather than empty.
     */
    public static final String DEFAULT_REFER_ELEMENT = "";
    public static final String DEFAULT_REFER_NAME = "";
    public static final String DEFAULT_REFER_ACTION = "";
    public static final String DEFAULT_REFER_MODULE = "";
    public static final String DEFAULT_REFER_URL = "";
    public static final String DEFAULT_REFER_URL_NORMALIZE = "";

    @ProtoField(tag = 1, type = STRING)
    public final String refer_element;

    @ProtoField(tag = 2, type = STRING)
    public final String refer_name;

    @ProtoField(tag = 3, type = STRING)
    public final String refer_action;

    @ProtoField(tag = 4, type = STRING)
    public final String refer_module;

    /**
     * refer_url and refer_url_normalize are separate fields, and nothing here derives one from the
     * other, so each is set on its own.
     */
    @ProtoField(tag = 5, type = STRING)
    public final String refer_url;

    /**
     * This field uses tag 7, and no field here has tag 6. The tag, not the declaration order,
     * identifies the field in encoded data, so it must stay 7 for existing data to decode into it.
     */
    @ProtoField(tag = 7, type = STRING)
    public final String refer_url_normalize;

    private ReferPackage(Builder builder) {
        super(builder);
        this.refer_element = builder.refer_element;
        this.refer_name = builder.refer_name;
        this.refer_action = builder.refer_action;
        this.refer_module = builder.refer_module;
        this.refer_url = builder.refer_url;
        this.refer_url_normalize = builder.refer_url_normalize;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ReferPackage)) return false;
        ReferPackage other = (ReferPackage) o;
        // The six fields are compared in declaration order, so a differing refer_element returns
        // false before the URLs are examined.
        return equals(refer_element, other.refer_element)
                && equals(refer_name, other.refer_name)
                && equals(refer_action, other.refer_action)
                && equals(refer_module, other.refer_module)
                && equals(refer_url, other.refer_url)
                && equals(refer_url_normalize, other.refer_url_normalize);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Example with all six fields null: result is 0, so nothing is cached and each call
        // recomputes. With only refer_url_normalize = "a" set, the result is just 97, since that
        // field is added last with no later multiplication.
        if (result == 0) {
            result = refer_element != null ? refer_element.hashCode() : 0;
            result = result * 37 + (refer_name != null ? refer_name.hashCode() : 0);
            result = result * 37 + (refer_action != null ? refer_action.hashCode() : 0);
            result = result * 37 + (refer_module != null ? refer_module.hashCode() : 0);
            result = result * 37 + (refer_url != null ? refer_url.hashCode() : 0);
            result = result * 37 + (refer_url_normalize != null ? refer_url_normalize.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ReferPackage> {

        public String refer_element;

        public String refer_name;

        public String refer_action;

        public String refer_module;

        public String refer_url;

        public String refer_url_normalize;

        public Builder() {
        }

        public Builder(ReferPackage message) {
            super(message);
            // A null message leaves all six fields null, like the empty constructor.
            if (message == null) return;
            this.refer_element = message.refer_element;
            this.refer_name = message.refer_name;
            this.refer_action = message.refer_action;
            this.refer_module = message.refer_module;
            this.refer_url = message.refer_url;
            this.refer_url_normalize = message.refer_url_normalize;
        }

        public Builder refer_element(String refer_element) {
            this.refer_element = refer_element;
            return this;
        }

        public Builder refer_name(String refer_name) {
            this.refer_name = refer_name;
            return this;
        }

        public Builder refer_action(String refer_action) {
            this.refer_action = refer_action;
            return this;
        }

        public Builder refer_module(String refer_module) {
            this.refer_module = refer_module;
            return this;
        }

        public Builder refer_url(String refer_url) {
            this.refer_url = refer_url;
            return this;
        }

        /**
         * Returns this so calls chain. Passing null clears a normalized URL set earlier.
         */
        public Builder refer_url_normalize(String refer_url_normalize) {
            this.refer_url_normalize = refer_url_normalize;
            return this;
        }

        @Override
        public ReferPackage build() {
            // build() validates nothing, so a message with every field null is allowed.
            return new ReferPackage(this);
        }
    }
}
