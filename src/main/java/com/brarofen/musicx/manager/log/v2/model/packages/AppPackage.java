/*
 * Immutable Wire protobuf message that carries eight optional string attributes of a piece of
 * content, such as its package name, title, category, tag, source and feed details. Values are set
 * on the nested Builder through chained setters, and build() passes the builder to the private
 * constructor, which copies each field. After construction the fields are final. equals compares
 * all eight fields in declaration order. hashCode folds them with a multiplier of 37 and caches
 * the result in the field inherited from Message.
 */
package com.brarofen.musicx.manager.log.v2.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AppPackage
        extends Message {

    /**
     * Every default is the empty string, but the constructor copies builder values as they are. A
     * field never set therefore stays null, and callers who want "" must substitute these
     * constants themselves.
     */
    public static final String DEFAULT_CONTENT_CATEGORY     = "";
    public static final String DEFAULT_CONTENT_FEED_DETAIL  = "";
    public static final String DEFAULT_CONTENT_FEED_NAME    = "";
    public static final String DEFAULT_CONTENT_PACKAGE_NAME = "";
    public static final String DEFAULT_CONTENT_SOURCE       = "";
    public static final String DEFAULT_CONTENT_SUB_CATEGORY = "";
    public static final String DEFAULT_CONTENT_TAG          = "";
    public static final String DEFAULT_CONTENT_TITLE        = "";
    /**
     * The tag numbers identify the fields on the wire, so renumbering or reusing a tag breaks
     * decoding of data already written with the old numbers.
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String content_package_name;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String content_title;
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String content_category;
    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String content_sub_category;
    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String content_tag;
    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public final String content_source;
    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public final String content_feed_name;
    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public final String content_feed_detail;

    /**
     * Reachable only through Builder.build(). The builder is first handed to the base class and
     * then each of the eight values is copied, so later changes to the builder do not affect this
     * instance.
     */
    private AppPackage(AppPackage.Builder builder) {
        super(builder);
        this.content_package_name = builder.content_package_name;
        this.content_title = builder.content_title;
        this.content_category = builder.content_category;
        this.content_sub_category = builder.content_sub_category;
        this.content_tag = builder.content_tag;
        this.content_source = builder.content_source;
        this.content_feed_name = builder.content_feed_name;
        this.content_feed_detail = builder.content_feed_detail;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof AppPackage)) {
            return false;
        }
        AppPackage o = (AppPackage) object;
        // The && chain stops at the first field that differs. The null-tolerant static equals from
        // Message treats null and null as equal but null and "" as different.
        return equals(content_package_name, o.content_package_name) && equals(
                content_title, o.content_title) && equals(content_category,
                o.content_category) && equals(content_sub_category, o.content_sub_category)
                && equals(
                        content_tag, o.content_tag) && equals(content_source, o.content_source)
                && equals(
                        content_feed_name, o.content_feed_name) && equals(
                        content_feed_detail, o.content_feed_detail);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Each step multiplies the running total by 37 and adds the next field's hash, with 0
            // for null. For example, content_package_name "a" (hash 97) with every other field
            // null gives 97 multiplied by 37 seven times. If all eight fields are null the result
            // is 0.
            result = (content_package_name != null ? content_package_name.hashCode() : 0);
            result = result * 37 + (content_title != null ? content_title.hashCode() : 0);
            result = result * 37 + (content_category != null ? content_category.hashCode() : 0);
            result
                    = result
                    * 37
                    + (content_sub_category != null ? content_sub_category.hashCode() : 0);
            result = result * 37 + (content_tag != null ? content_tag.hashCode() : 0);
            result = result * 37 + (content_source != null ? content_source.hashCode() : 0);
            result = result * 37 + (content_feed_name != null ? content_feed_name.hashCode() : 0);
            result
                    = result * 37
                    + (content_feed_detail != null ? content_feed_detail.hashCode() : 0);
            // The cached value is only trusted when it is nonzero. A message whose fields hash to
            // exactly 0, such as the all-null one, recomputes on each call but always returns the
            // same value.
            hashCode = result;
        }
        return result;
    }

    /**
     * The builder's public fields can be assigned directly or through the chained setters. Nothing
     * is validated before build(), so any mix of null and non-null strings produces a message.
     */
    public static final class Builder extends Message.Builder<AppPackage> {

        public String content_package_name;
        public String content_title;
        public String content_category;
        public String content_sub_category;
        public String content_tag;
        public String content_source;
        public String content_feed_name;
        public String content_feed_detail;

        public Builder() {
        }

        /**
         * Copies an existing message so that a modified copy can be built. The message is passed
         * to the base builder first, and a null message returns early with every field left null.
         */
        public Builder(AppPackage message) {
            super(message);
            if (message == null) {
                return;
            }
            this.content_package_name = message.content_package_name;
            this.content_title = message.content_title;
            this.content_category = message.content_category;
            this.content_sub_category = message.content_sub_category;
            this.content_tag = message.content_tag;
            this.content_source = message.content_source;
            this.content_feed_name = message.content_feed_name;
            this.content_feed_detail = message.content_feed_detail;
        }

        /**
         * Each setter stores its argument, null included, and returns the same builder so that
         * calls can be chained before build().
         */
        public AppPackage.Builder content_package_name(String content_package_name) {
            this.content_package_name = content_package_name;
            return this;
        }

        public AppPackage.Builder content_title(String content_title) {
            this.content_title = content_title;
            return this;
        }

        public AppPackage.Builder content_category(String content_category) {
            this.content_category = content_category;
            return this;
        }

        public AppPackage.Builder content_sub_category(String content_sub_category) {
            this.content_sub_category = content_sub_category;
            return this;
        }

        public AppPackage.Builder content_tag(String content_tag) {
            this.content_tag = content_tag;
            return this;
        }

        public AppPackage.Builder content_source(String content_source) {
            this.content_source = content_source;
            return this;
        }

        public AppPackage.Builder content_feed_name(String content_feed_name) {
            this.content_feed_name = content_feed_name;
            return this;
        }

        public AppPackage.Builder content_feed_detail(String content_feed_detail) {
            this.content_feed_detail = content_feed_detail;
            return this;
        }

        /**
         * Creates a new immutable message on each call, so one builder can produce several
         * messages, each taking a snapshot of its fields at that moment.
         */
        @Override
        public AppPackage build() {
            return new AppPackage(this);
        }
    }
}
