/*
 * Immutable Wire protobuf message that classifies a card by three enums: its content type, its
 * suggestion type and its card sub-type. Callers set any of the three on the nested Builder and
 * call build(), which copies them into final fields. equals and hashCode use only those three
 * fields, with the hash cached in the base class. Each nested enum maps its constants to explicit
 * wire numbers through getValue.
 */
package com.brarofen.musicx.manager.log.v2.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

public final class CardTypePackage
        extends Message {

    /**
     * Defaults are exposed but not applied by the constructor, so an unset field is null, not APP,
     * NONE or COMMENTS.
     */
    public static final ContentType     DEFAULT_CONTENT_TYPE    = ContentType.APP;
    public static final SuggestionType  DEFAULT_SUGGESTION_TYPE = SuggestionType.NONE;
    public static final CardSubType     DEFAULT_CARD_SUB_TYPE   = CardSubType.COMMENTS;
    @ProtoField(tag = 1, type = Message.Datatype.ENUM)
    public final ContentType     content_type;
    @ProtoField(tag = 2, type = Message.Datatype.ENUM)
    public final SuggestionType  suggestion_type;
    @ProtoField(tag = 3, type = Message.Datatype.ENUM)
    public final CardSubType     card_sub_type;

    private CardTypePackage(CardTypePackage.Builder builder) {
        super(builder);
        this.content_type = builder.content_type;
        this.suggestion_type = builder.suggestion_type;
        this.card_sub_type = builder.card_sub_type;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof CardTypePackage)) {
            return false;
        }
        CardTypePackage o = (CardTypePackage) object;
        // Enum fields are compared through the base class's null-tolerant helper, so the check
        // comes down to identity of the constants, and null matches only null.
        return equals(content_type, o.content_type) && equals(
                suggestion_type, o.suggestion_type) && equals(card_sub_type, o.card_sub_type);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Enum hashCode is the identity hash, so this value can differ between JVM runs. It is
            // consistent within one process, which is all the cache needs. If all three fields are
            // null the result is 0 and is recomputed on each call.
            result = (content_type != null ? content_type.hashCode() : 0);
            result = result * 37 + (suggestion_type != null ? suggestion_type.hashCode() : 0);
            result = result * 37 + (card_sub_type != null ? card_sub_type.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder
            extends Message.Builder<CardTypePackage> {

        public ContentType     content_type;
        public SuggestionType  suggestion_type;
        public CardSubType     card_sub_type;

        public Builder() {
        }

        /**
         * Copies an existing message for modification. A null message leaves all three fields
         * null.
         */
        public Builder(CardTypePackage message) {
            super(message);
            if (message == null) {
                return;
            }
            this.content_type = message.content_type;
            this.suggestion_type = message.suggestion_type;
            this.card_sub_type = message.card_sub_type;
        }

        public CardTypePackage.Builder content_type(ContentType content_type) {
            this.content_type = content_type;
            return this;
        }

        public CardTypePackage.Builder suggestion_type(SuggestionType suggestion_type) {
            this.suggestion_type = suggestion_type;
            return this;
        }

        public CardTypePackage.Builder card_sub_type(CardSubType card_sub_type) {
            this.card_sub_type = card_sub_type;
            return this;
        }

        @Override
        public CardTypePackage build() {
            return new CardTypePackage(this);
        }
    }

    /**
     * The numbers in parentheses are the encoded wire values and are not tied to declaration
     * order. Adding a constant needs a fresh number, and changing an existing number alters how
     * stored or transmitted data decodes.
     */
    public enum ContentType implements ProtoEnum {
        APP(1),
        GAME(2),
        VIDEO(3),
        EBOOK(4),
        WALLPAPER(5),
        BANNER(6),
        WEB(7),
        DIVERSION(8),
        GUIDE(9),
        LIST(10),
        APP_UPDATE(11),
        SELF_UPDATE(12),
        FREE_FLOW(13),
        CATEGORY(14),
        BACKUP(15),
        PROFILE(16),
        CLEAN(17),
        IAS_CONTENT(18),
        VIDEO_TICKET_SHARE(19),
        SECTION(20),
        IAS_BANNER(21),
        PERSON(22),
        MUSIC(23),
        MUSIC_ALBUM(24),
        MUSIC_PLAYLIST(25),
        MUSIC_RANKING(26),
        MUSIC_SONG(27),
        MUSIC_SINGER(28),
        VIDEO_EPISODES(29),
        SUBSCRIBE_ITEM(30),
        SUBSCRIBE_SUBSET(31),
        SUBSCRIBE_DIVERSION(32),
        SUBSCRIBE_HOT_PUBLISHER(33),
        SUBSCRIBE_EXPLORE_ENTRANCE(34),
        SUBSCRIBE_TIMELINE_ENTRANCE(35),
        SEARCH_ERROR_CORRECTION(36),
        SEARCH_RELATED_SEARCH(37);

        private final int value;

        private ContentType(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }
    }

    /**
     * getValue returns the explicit number, so NONE is sent as 1 even though its ordinal is 0.
     */
    public enum SuggestionType implements ProtoEnum {
        NONE(1),
        FRIENDS(2),
        RANKLIST(3);

        private final int value;

        private SuggestionType(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

    }

    /**
     * Like the other enums here, the numbering starts at 1, so no constant is encoded as 0.
     */
    public enum CardSubType implements ProtoEnum {
        COMMENTS(1),
        IAS(2),
        NO_RESULT(3),
        CLEAN_RESULT(4),
        CLEAN_GUIDE(5),
        ONEBOX(6);

        private final int value;

        private CardSubType(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }
    }
}
