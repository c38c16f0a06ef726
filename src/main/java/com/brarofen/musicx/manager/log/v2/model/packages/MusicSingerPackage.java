/*
 * Describes one singer by id, name, alias, birthday and region, as an immutable Wire protobuf
 * message of five string fields tagged 1 to 5. The nested Builder collects values through public
 * fields or chained setters. build() passes the builder to the private constructor, which copies
 * the values once. equals compares the same five fields, and hashCode folds them with a multiplier
 * of 37, caching the result in the field inherited from Message.
 */
package com.brarofen.musicx.manager.log.v2.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;

public final class MusicSingerPackage extends Message {

    public static final String DEFAULT_SINGER_ID = "";
    public static final String DEFAULT_SINGER_NAME = "";
    public static final String DEFAULT_SINGER_ALIAS = "";
    /**
     * Birthday is a plain string with no parsing or format check. As with the other defaults, this
     * empty value is not filled in when the field is unset.
     */
    public static final String DEFAULT_SINGER_BIRTHDAY = "";
    public static final String DEFAULT_SINGER_REGION = "";

    @ProtoField(tag = 1, type = STRING)
    public final String singer_id;

    @ProtoField(tag = 2, type = STRING)
    public final String singer_name;

    @ProtoField(tag = 3, type = STRING)
    public final String singer_alias;

    @ProtoField(tag = 4, type = STRING)
    public final String singer_birthday;

    /**
     * Tags are numbered per message, so tag 5 here is region and is unrelated to tag 5 in the
     * other packages.
     */
    @ProtoField(tag = 5, type = STRING)
    public final String singer_region;

    private MusicSingerPackage(Builder builder) {
        super(builder);
        this.singer_id = builder.singer_id;
        this.singer_name = builder.singer_name;
        this.singer_alias = builder.singer_alias;
        this.singer_birthday = builder.singer_birthday;
        this.singer_region = builder.singer_region;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MusicSingerPackage)) return false;
        MusicSingerPackage other = (MusicSingerPackage) o;
        // Only the five declared fields take part, and anything else the base Message holds is not
        // compared.
        return equals(singer_id, other.singer_id)
                && equals(singer_name, other.singer_name)
                && equals(singer_alias, other.singer_alias)
                && equals(singer_birthday, other.singer_birthday)
                && equals(singer_region, other.singer_region);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Example: singer_id "1" (hash 49) with the other fields null gives 49 × 37^4 = 49 ×
        // 1874161 = 91833889. Longer strings make the product overflow int and wrap around, which
        // Java int arithmetic permits.
        if (result == 0) {
            result = singer_id != null ? singer_id.hashCode() : 0;
            result = result * 37 + (singer_name != null ? singer_name.hashCode() : 0);
            result = result * 37 + (singer_alias != null ? singer_alias.hashCode() : 0);
            result = result * 37 + (singer_birthday != null ? singer_birthday.hashCode() : 0);
            result = result * 37 + (singer_region != null ? singer_region.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<MusicSingerPackage> {

        public String singer_id;

        public String singer_name;

        public String singer_alias;

        public String singer_birthday;

        public String singer_region;

        public Builder() {
        }

        public Builder(MusicSingerPackage message) {
            super(message);
            // Returning early on null keeps the copy below from dereferencing a missing message.
            if (message == null) return;
            this.singer_id = message.singer_id;
            this.singer_name = message.singer_name;
            this.singer_alias = message.singer_alias;
            this.singer_birthday = message.singer_birthday;
            this.singer_region = message.singer_region;
        }

        public Builder singer_id(String singer_id) {
            this.singer_id = singer_id;
            return this;
        }

        public Builder singer_name(String singer_name) {
            this.singer_name = singer_name;
            return this;
        }

        public Builder singer_alias(String singer_alias) {
            this.singer_alias = singer_alias;
            return this;
        }

        /**
         * Setters return this so calls chain. Passing null clears a field that was set earlier.
         */
        public Builder singer_birthday(String singer_birthday) {
            this.singer_birthday = singer_birthday;
            return this;
        }

        public Builder singer_region(String singer_region) {
            this.singer_region = singer_region;
            return this;
        }

        @Override
        public MusicSingerPackage build() {
            // No field is required, so any subset of the five may be null in the built message.
            return new MusicSingerPackage(this);
        }
    }
}
