/*
 * Immutable Wire protobuf message that pairs a category name with the name of the category above
 * it. The nested Builder gathers the two strings and build() passes them to the private
 * constructor. equals and hashCode work only on those fields, and the hash is cached in the
 * inherited field once it is nonzero.
 */
package com.brarofen.musicx.manager.log.v2.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CategoryPackage
        extends Message {

    /**
     * Both defaults are the empty string, but the constructor copies builder values directly, so a
     * field that was never set stays null.
     */
    public static final String DEFAULT_CATEGORY_NAME           = "";
    public static final String DEFAULT_SUPERIOR_CATEGORY_NAME = "";
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String category_name;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String superior_category_name;

    private CategoryPackage(CategoryPackage.Builder builder) {
        super(builder);
        this.category_name = builder.category_name;
        this.superior_category_name = builder.superior_category_name;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof CategoryPackage)) {
            return false;
        }
        CategoryPackage o = (CategoryPackage) object;
        // A null name equals only another null name, and "" differs from null, so leaving a field
        // unset and setting it to "" give messages that are not equal.
        return equals(category_name, o.category_name) && equals(
                superior_category_name, o.superior_category_name);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = (category_name != null ? category_name.hashCode() : 0);
            // For example, category_name "a" (hash 97) and superior_category_name "b" (hash 98)
            // give 97*37+98 = 3687. If both are null the result is 0 and is recomputed on every
            // call.
            result = result * 37 + (superior_category_name != null ? superior_category_name.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CategoryPackage> {

        public String category_name;

        public String superior_category_name;

        public Builder() {
        }

        /**
         * Copies an existing message so one field can be changed. A null message leaves both
         * fields null.
         */
        public Builder(CategoryPackage message) {
            super(message);
            if (message == null) {
                return;
            }
            this.category_name = message.category_name;
            this.superior_category_name = message.superior_category_name;
        }

        public CategoryPackage.Builder category_name(String category_name) {
            this.category_name = category_name;
            return this;
        }

        public CategoryPackage.Builder superior_category_name(String superior_category_name) {
            this.superior_category_name = superior_category_name;
            return this;
        }

        /**
         * Builds a new message from the builder's current values with no validation, so both names
         * may be null.
         */
        @Override
        public CategoryPackage build() {
            return new CategoryPackage(this);
        }
    }
}
