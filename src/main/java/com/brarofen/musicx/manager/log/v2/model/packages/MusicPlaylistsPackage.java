/*
 * Carries one playlist's id, title and play count as an immutable Wire protobuf message with
 * string tags 1 to 3. Values go from the nested Builder's chained setters into build(), which
 * hands the builder to the private constructor to copy them. equals and hashCode then cover only
 * these three fields.
 */
package com.brarofen.musicx.manager.log.v2.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;

public final class MusicPlaylistsPackage extends Message {

    /**
     * These defaults are not applied on build, so an unset field stays null.
     */
    public static final String DEFAULT_PLAYLIST_ID = "";
    public static final String DEFAULT_PLAYLIST_TITLE = "";
    public static final String DEFAULT_PLAYLIST_PLAY_COUNT = "";

    @ProtoField(tag = 1, type = STRING)
    public final String playlist_id;

    @ProtoField(tag = 2, type = STRING)
    public final String playlist_title;

    /**
     * The play count is a string, so this message neither parses it nor checks it as a number.
     */
    @ProtoField(tag = 3, type = STRING)
    public final String playlist_play_count;

    private MusicPlaylistsPackage(Builder builder) {
        super(builder);
        this.playlist_id = builder.playlist_id;
        this.playlist_title = builder.playlist_title;
        this.playlist_play_count = builder.playlist_play_count;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MusicPlaylistsPackage)) return false;
        MusicPlaylistsPackage other = (MusicPlaylistsPackage) o;
        // Fields are compared in declaration order, and && stops at the first mismatch.
        return equals(playlist_id, other.playlist_id)
                && equals(playlist_title, other.playlist_title)
                && equals(playlist_play_count, other.playlist_play_count);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Example with all three fields null: result stays 0. The cache never fills, so every call
        // recomputes the same 0; the result is still correct.
        if (result == 0) {
            result = playlist_id != null ? playlist_id.hashCode() : 0;
            result = result * 37 + (playlist_title != null ? playlist_title.hashCode() : 0);
            result = result * 37 + (playlist_play_count != null ? playlist_play_count.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<MusicPlaylistsPackage> {

        public String playlist_id;

        public String playlist_title;

        public String playlist_play_count;

        public Builder() {
        }

        public Builder(MusicPlaylistsPackage message) {
            super(message);
            // Passing null behaves like the empty constructor and leaves all three fields null.
            if (message == null) return;
            this.playlist_id = message.playlist_id;
            this.playlist_title = message.playlist_title;
            this.playlist_play_count = message.playlist_play_count;
        }

        public Builder playlist_id(String playlist_id) {
            this.playlist_id = playlist_id;
            return this;
        }

        public Builder playlist_title(String playlist_title) {
            this.playlist_title = playlist_title;
            return this;
        }

        /**
         * Like the other setters, this returns the builder so calls can chain. Passing null clears
         * a value that was set earlier.
         */
        public Builder playlist_play_count(String playlist_play_count) {
            this.playlist_play_count = playlist_play_count;
            return this;
        }

        @Override
        public MusicPlaylistsPackage build() {
            return new MusicPlaylistsPackage(this);
        }
    }
}
