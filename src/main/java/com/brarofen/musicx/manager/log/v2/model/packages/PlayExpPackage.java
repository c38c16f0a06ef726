/*
 * Groups a video id, an episode id, a provider name, a LOCAL or ONLINE Type, and the web_url,
 * is_origin_web_url and js_version strings into an immutable Wire protobuf message with tags 1 to
 * 7. The nested Builder gathers values through chained setters. build() passes the builder to the
 * private constructor, which copies each field once. equals and hashCode run over the same seven
 * fields, and hashCode is cached in the field inherited from Message.
 */
package com.brarofen.musicx.manager.log.v2.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.STRING;

public final class PlayExpPackage extends Message {

    public static final String DEFAULT_VIDEO_ID = "";
    public static final String DEFAULT_EPISODE_ID = "";
    public static final String DEFAULT_PROVIDER_NAME = "";
    /**
     * DEFAULT_TYPE is the only default that is not a string. Like the others it is not applied on
     * build, so an unset type stays null rather than LOCAL.
     */
    public static final Type DEFAULT_TYPE = Type.LOCAL;
    public static final String DEFAULT_WEB_URL = "";
    /**
     * This value is carried as a string, and nothing here parses it.
     */
    public static final String DEFAULT_IS_ORIGIN_WEB_URL = "";
    public static final String DEFAULT_JS_VERSION = "";

    @ProtoField(tag = 1, type = STRING)
    public final String video_id;

    @ProtoField(tag = 2, type = STRING)
    public final String episode_id;

    @ProtoField(tag = 3, type = STRING)
    public final String provider_name;

    /**
     * Encoded as a protobuf enum, so the number written is the one Type.getValue() returns, not
     * the constant's ordinal.
     */
    @ProtoField(tag = 4, type = ENUM)
    public final Type type;

    @ProtoField(tag = 5, type = STRING)
    public final String web_url;

    @ProtoField(tag = 6, type = STRING)
    public final String is_origin_web_url;

    @ProtoField(tag = 7, type = STRING)
    public final String js_version;

    /**
     * Wire numbers are 1 for LOCAL and 2 for ONLINE, and no constant has 0. Renumbering either one
     * changes what encoded messages mean. Reordering the constants alone does not, because
     * encoding uses the explicit value rather than ordinal().
     */
    public enum Type implements ProtoEnum {
        LOCAL(1),
        ONLINE(2);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }
    }

    private PlayExpPackage(Builder builder) {
        super(builder);
        this.video_id = builder.video_id;
        this.episode_id = builder.episode_id;
        this.provider_name = builder.provider_name;
        this.type = builder.type;
        this.web_url = builder.web_url;
        this.is_origin_web_url = builder.is_origin_web_url;
        this.js_version = builder.js_version;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PlayExpPackage)) return false;
        PlayExpPackage other = (PlayExpPackage) o;
        // Enum constants are singletons, so type matches only when both messages hold the same
        // constant or both hold null.
        return equals(video_id, other.video_id)
                && equals(episode_id, other.episode_id)
                && equals(provider_name, other.provider_name)
                && equals(type, other.type)
                && equals(web_url, other.web_url)
                && equals(is_origin_web_url, other.is_origin_web_url)
                && equals(js_version, other.js_version);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = video_id != null ? video_id.hashCode() : 0;
            result = result * 37 + (episode_id != null ? episode_id.hashCode() : 0);
            result = result * 37 + (provider_name != null ? provider_name.hashCode() : 0);
            // type.hashCode() is the enum's identity hash. Unlike the string parts, the total can
            // therefore differ between JVM runs for the same content.
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (web_url != null ? web_url.hashCode() : 0);
            result = result * 37 + (is_origin_web_url != null ? is_origin_web_url.hashCode() : 0);
            result = result * 37 + (js_version != null ? js_version.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PlayExpPackage> {

        public String video_id;

        public String episode_id;

        public String provider_name;

        public Type type;

        public String web_url;

        public String is_origin_web_url;

        public String js_version;

        public Builder() {
        }

        public Builder(PlayExpPackage message) {
            super(message);
            // With a null message, every field, including type, stays null.
            if (message == null) return;
            this.video_id = message.video_id;
            this.episode_id = message.episode_id;
            this.provider_name = message.provider_name;
            this.type = message.type;
            this.web_url = message.web_url;
            this.is_origin_web_url = message.is_origin_web_url;
            this.js_version = message.js_version;
        }

        public Builder video_id(String video_id) {
            this.video_id = video_id;
            return this;
        }

        public Builder episode_id(String episode_id) {
            this.episode_id = episode_id;
            return this;
        }

        public Builder provider_name(String provider_name) {
            this.provider_name = provider_name;
            return this;
        }

        /**
         * Passing null clears the type, and no default is substituted.
         */
        public Builder type(Type type) {
            this.type = type;
            return this;
        }

        public Builder web_url(String web_url) {
            this.web_url = web_url;
            return this;
        }

        public Builder is_origin_web_url(String is_origin_web_url) {
            this.is_origin_web_url = is_origin_web_url;
            return this;
        }

        public Builder js_version(String js_version) {
            this.js_version = js_version;
            return this;
        }

        @Override
        public PlayExpPackage build() {
            // No field is required, so a message may be built with none set.
            return new PlayExpPackage(this);
        }
    }
}
