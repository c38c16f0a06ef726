/*
 * Immutable Wire protobuf message holding two optional strings, a card status and a sub-status.
 * The nested Builder collects them, and build() hands it to the private constructor. equals and
 * hashCode compare and hash just those two fields, and the hash is cached after its first nonzero
 * computation.
 */
package com.brarofen.musicx.manager.log.v2.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CardStatusPackage
        extends Message {

    /**
     * These empty-string defaults are never applied by the constructor, so an unset field reads as
     * null.
     */
    public static final String DEFAULT_CARD_STATUS     = "";
    public static final String DEFAULT_CARD_SUB_STATUS = "";
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String card_status;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String card_sub_status;

    private CardStatusPackage(CardStatusPackage.Builder builder) {
        super(builder);
        this.card_status = builder.card_status;
        this.card_sub_status = builder.card_sub_status;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof CardStatusPackage)) {
            return false;
        }
        CardStatusPackage o = (CardStatusPackage) object;
        return equals(card_status, o.card_status) && equals(card_sub_status, o.card_sub_status);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // For example, card_status "a" (hash 97) and card_sub_status null give 97*37+0 = 3589.
            // With both fields null the result is 0, which is never cached and is recomputed on
            // every call.
            result = (card_status != null ? card_status.hashCode() : 0);
            result = result * 37 + (card_sub_status != null ? card_sub_status.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CardStatusPackage> {

        public String card_status;
        public String card_sub_status;

        public Builder() {
        }

        /**
         * Copies an existing message so that a changed version can be built. A null message leaves
         * both fields null.
         */
        public Builder(CardStatusPackage message) {
            super(message);
            if (message == null) {
                return;
            }
            this.card_status = message.card_status;
            this.card_sub_status = message.card_sub_status;
        }

        public CardStatusPackage.Builder card_status(String card_status) {
            this.card_status = card_status;
            return this;
        }

        public CardStatusPackage.Builder card_sub_status(String card_sub_status) {
            this.card_sub_status = card_sub_status;
            return this;
        }

        /**
         * No field is required, so build() succeeds even when both values are null.
         */
        @Override
        public CardStatusPackage build() {
            return new CardStatusPackage(this);
        }
    }
}
