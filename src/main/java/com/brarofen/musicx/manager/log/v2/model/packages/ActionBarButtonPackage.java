/*
 * Immutable Wire protobuf message that records which side an action-bar button sits on and its
 * unread count. Callers fill the nested Builder, whose build() passes itself to the private
 * constructor, which copies both fields once. equals and hashCode then work only on those two
 * fields, and the hash is computed lazily and cached in the inherited field.
 */
package com.brarofen.musicx.manager.log.v2.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

public final class ActionBarButtonPackage
        extends Message {

    /**
     * These defaults are exposed for readers of the message. The constructor never applies them,
     * so a field left unset on the builder stays null rather than becoming LEFT or 0.
     */
    public static final ActionBarButtonPosition DEFAULT_POSITION = ActionBarButtonPosition.LEFT;
    public static final Integer                 DEFAULT_UNREAD_NUM = 0;
    @ProtoField(tag = 1, type = Message.Datatype.ENUM)
    public final ActionBarButtonPosition position;
    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer                 unread_num;

    private ActionBarButtonPackage(ActionBarButtonPackage.Builder builder) {
        super(builder);
        this.position = builder.position;
        this.unread_num = builder.unread_num;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof ActionBarButtonPackage)) {
            return false;
        }
        ActionBarButtonPackage o = (ActionBarButtonPackage) object;
        // The type is final, so the instanceof test accepts exactly this class. Each field pair
        // goes through the base class's null-tolerant equals helper, so two null fields count as
        // equal.
        return equals(position, o.position) && equals(unread_num, o.unread_num);
    }

    @Override
    public int hashCode() {
        // The inherited field doubles as the cache and as the "not yet computed" flag. A hash that
        // works out to 0, such as when both fields are null, is therefore recomputed on every
        // call. With position null and unread_num 5 the result is 0*37+5 = 5.
        int result = hashCode;
        if (result == 0) {
            result = (position != null ? position.hashCode() : 0);
            result = result * 37 + (unread_num != null ? unread_num.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder
            extends Message.Builder<ActionBarButtonPackage> {

        public ActionBarButtonPosition position;
        public Integer                 unread_num;

        public Builder() {
        }

        /**
         * Starts from an existing message so single fields can be changed. A null message leaves
         * both fields null.
         */
        public Builder(ActionBarButtonPackage message) {
            super(message);
            if (message == null) {
                return;
            }
            this.position = message.position;
            this.unread_num = message.unread_num;
        }

        public ActionBarButtonPackage.Builder position(ActionBarButtonPosition position) {
            this.position = position;
            return this;
        }

        public ActionBarButtonPackage.Builder unread_num(Integer unread_num) {
            this.unread_num = unread_num;
            return this;
        }

        @Override
        public ActionBarButtonPackage build() {
            return new ActionBarButtonPackage(this);
        }
    }

    public enum ActionBarButtonPosition implements ProtoEnum {
        /**
         * getValue returns this wire number, not the ordinal: LEFT has ordinal 0 but is encoded as
         * 1.
         */
        LEFT(1),
        RIGHT(2);

        private final int value;

        private ActionBarButtonPosition(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }
    }
}
