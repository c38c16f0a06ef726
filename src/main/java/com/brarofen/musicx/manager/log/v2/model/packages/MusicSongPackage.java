/*
 * Records one song's attributes as an immutable Wire protobuf message of seven string fields and
 * one boolean, tagged 1 to 8. Values enter through the nested Builder, whose build() hands itself
 * to the private constructor, which copies all eight fields once. equals and hashCode both walk
 * the eight fields in tag order. hashCode stores its result in the cache field inherited from
 * Message, so later calls skip the work.
 */
package com.brarofen.musicx.manager.log.v2.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.STRING;

public final class MusicSongPackage extends Message {

    public static final String DEFAULT_SONG_ID = "";
    public static final String DEFAULT_SONG_NAME = "";
    public static final String DEFAULT_SONG_DURATION = "";
    public static final String DEFAULT_SONG_REGION = "";
    public static final String DEFAULT_SONG_LANGUAGE = "";
    /**
     * This is a boxed Boolean, so the field has three states: true, false, and null when never
     * set. This false default is not applied on build.
     */
    public static final Boolean DEFAULT_SONG_CAN_DOWNLOAD = false;
    public static final String DEFAULT_SONG_STYLE = "";
    public static final String DEFAULT_SONG_SCORE = "";

    /**
     * Tags 1 to 8 must stay fixed for already encoded songs to decode into the same fields.
     */
    @ProtoField(tag = 1, type = STRING)
    public final String song_id;

    @ProtoField(tag = 2, type = STRING)
    public final String song_name;

    /**
     * Duration and score are strings, and nothing here checks that they hold numbers or any unit.
     */
    @ProtoField(tag = 3, type = STRING)
    public final String song_duration;

    @ProtoField(tag = 4, type = STRING)
    public final String song_region;

    @ProtoField(tag = 5, type = STRING)
    public final String song_language;

    /**
     * Tag 6 is encoded as a protobuf bool and is the only field in this message that is not a
     * string.
     */
    @ProtoField(tag = 6, type = BOOL)
    public final Boolean song_can_download;

    @ProtoField(tag = 7, type = STRING)
    public final String song_style;

    @ProtoField(tag = 8, type = STRING)
    public final String song_score;

    private MusicSongPackage(Builder builder) {
        super(builder);
        this.song_id = builder.song_id;
        this.song_name = builder.song_name;
        this.song_duration = builder.song_duration;
        this.song_region = builder.song_region;
        this.song_language = builder.song_language;
        this.song_can_download = builder.song_can_download;
        this.song_style = builder.song_style;
        this.song_score = builder.song_score;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MusicSongPackage)) return false;
        MusicSongPackage other = (MusicSongPackage) o;
        return equals(song_id, other.song_id)
                && equals(song_name, other.song_name)
                && equals(song_duration, other.song_duration)
                && equals(song_region, other.song_region)
                && equals(song_language, other.song_language)
                && equals(song_can_download, other.song_can_download)
                && equals(song_style, other.song_style)
                && equals(song_score, other.song_score);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Each field multiplies the running value by 37 before adding its own hash.
        // song_can_download adds 1231 for true, 1237 for false and 0 for null, so a message that
        // omits the flag usually hashes differently from one that sets it to false. A stored value
        // of zero means nothing is cached yet.
        if (result == 0) {
            result = song_id != null ? song_id.hashCode() : 0;
            result = result * 37 + (song_name != null ? song_name.hashCode() : 0);
            result = result * 37 + (song_duration != null ? song_duration.hashCode() : 0);
            result = result * 37 + (song_region != null ? song_region.hashCode() : 0);
            result = result * 37 + (song_language != null ? song_language.hashCode() : 0);
            result = result * 37 + (song_can_download != null ? song_can_download.hashCode() : 0);
            result = result * 37 + (song_style != null ? song_style.hashCode() : 0);
            result = result * 37 + (song_score != null ? song_score.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<MusicSongPackage> {

        public String song_id;

        public String song_name;

        public String song_duration;

        public String song_region;

        public String song_language;

        public Boolean song_can_download;

        public String song_style;

        public String song_score;

        public Builder() {
        }

        public Builder(MusicSongPackage message) {
            super(message);
            // A null message leaves all eight fields null, matching the empty constructor.
            if (message == null) return;
            this.song_id = message.song_id;
            this.song_name = message.song_name;
            this.song_duration = message.song_duration;
            this.song_region = message.song_region;
            this.song_language = message.song_language;
            this.song_can_download = message.song_can_download;
            this.song_style = message.song_style;
            this.song_score = message.song_score;
        }

        public Builder song_id(String song_id) {
            this.song_id = song_id;
            return this;
        }

        public Builder song_name(String song_name) {
            this.song_name = song_name;
            return this;
        }

        public Builder song_duration(String song_duration) {
            this.song_duration = song_duration;
            return this;
        }

        public Builder song_region(String song_region) {
            this.song_region = song_region;
            return this;
        }

        public Builder song_language(String song_language) {
            this.song_language = song_language;
            return this;
        }

        /**
         * Passing null here resets the flag to its unset state, not to false.
         */
        public Builder song_can_download(Boolean song_can_download) {
            this.song_can_download = song_can_download;
            return this;
        }

        public Builder song_style(String song_style) {
            this.song_style = song_style;
            return this;
        }

        public Builder song_score(String song_score) {
            this.song_score = song_score;
            return this;
        }

        @Override
        public MusicSongPackage build() {
            // build() checks nothing, so any subset of the eight fields may be missing.
            return new MusicSongPackage(this);
        }
    }
}
