/*
 * Holds one album's id, name, language, release date and play count as an immutable Wire protobuf
 * message of five string fields tagged 1 to 5. A caller fills the nested Builder through its
 * chained setters or public fields. build() then passes the builder to the private constructor,
 * which copies each field once. equals and hashCode work on those five fields, and hashCode keeps
 * its result in the hashCode cache field inherited from Message.
 */
package com.brarofen.musicx.manager.log.v2.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;

public final class MusicAlbumPackage extends Message {

    /**
     * The constructor and builder never apply the DEFAULT_ constants, so a field that was never
     * set stays null rather than empty.
     */
    public static final String DEFAULT_ALBUM_ID = "";
    public static final String DEFAULT_ALBUM_NAME = "";
    public static final String DEFAULT_ALBUM_LANGUAGE = "";
    public static final String DEFAULT_ALBUM_RELEASEDATE = "";
    public static final String DEFAULT_ALBUM_PLAY_COUNT = "";

    /**
     * Tag numbers identify fields in encoded data, so changing one stops earlier encoded albums
     * from decoding into the same field. Even the play count is carried as text.
     */
    @ProtoField(tag = 1, type = STRING)
    public final String album_id;

    @ProtoField(tag = 2, type = STRING)
    public final String album_name;

    @ProtoField(tag = 3, type = STRING)
    public final String album_language;

    @ProtoField(tag = 4, type = STRING)
    public final String album_releaseDate;

    @ProtoField(tag = 5, type = STRING)
    public final String album_play_count;

    private MusicAlbumPackage(Builder builder) {
        // The base Message gets the builder before the declared fields are copied. Setter calls
        // made on the builder afterwards leave this message unchanged.
        super(builder);
        this.album_id = builder.album_id;
        this.album_name = builder.album_name;
        this.album_language = builder.album_language;
        this.album_releaseDate = builder.album_releaseDate;
        this.album_play_count = builder.album_play_count;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // instanceof also rejects null, so equals(null) returns false without reading any field.
        if (!(o instanceof MusicAlbumPackage)) return false;
        MusicAlbumPackage other = (MusicAlbumPackage) o;
        return equals(album_id, other.album_id)
                && equals(album_name, other.album_name)
                && equals(album_language, other.album_language)
                && equals(album_releaseDate, other.album_releaseDate)
                && equals(album_play_count, other.album_play_count);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero marks the cache as empty, so a hash that really comes out as 0 is recomputed on
        // every call. Example with only album_id = "a" (hash 97) and the other fields null: 97,
        // 3589, 132793, 4913341, 181793617. Each null field adds 0 but still multiplies the
        // running value by 37.
        if (result == 0) {
            result = album_id != null ? album_id.hashCode() : 0;
            result = result * 37 + (album_name != null ? album_name.hashCode() : 0);
            result = result * 37 + (album_language != null ? album_language.hashCode() : 0);
            result = result * 37 + (album_releaseDate != null ? album_releaseDate.hashCode() : 0);
            result = result * 37 + (album_play_count != null ? album_play_count.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<MusicAlbumPackage> {

        public String album_id;

        public String album_name;

        public String album_language;

        public String album_releaseDate;

        public String album_play_count;

        public Builder() {
        }

        public Builder(MusicAlbumPackage message) {
            super(message);
            // A null message leaves every field null, the same as the no-argument constructor.
            if (message == null) return;
            this.album_id = message.album_id;
            this.album_name = message.album_name;
            this.album_language = message.album_language;
            this.album_releaseDate = message.album_releaseDate;
            this.album_play_count = message.album_play_count;
        }

        public Builder album_id(String album_id) {
            this.album_id = album_id;
            return this;
        }

        public Builder album_name(String album_name) {
            this.album_name = album_name;
            return this;
        }

        public Builder album_language(String album_language) {
            this.album_language = album_language;
            return this;
        }

        public Builder album_releaseDate(String album_releaseDate) {
            this.album_releaseDate = album_releaseDate;
            return this;
        }

        public Builder album_play_count(String album_play_count) {
            this.album_play_count = album_play_count;
            return this;
        }

        @Override
        public MusicAlbumPackage build() {
            // No field is checked or required, so an empty builder yields a message whose five
            // fields are all null.
            return new MusicAlbumPackage(this);
        }
    }
}
