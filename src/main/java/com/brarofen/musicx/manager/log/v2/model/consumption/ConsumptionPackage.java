/*
 * Wire protobuf message recording one consumption action on content. It holds the kind of content,
 * the action taken and its outcome, where the resource comes from and how it is opened, plus
 * optional nested app and song packages. Five nested enums supply, through getValue, the numbers
 * their constants are encoded as. Messages are made only through the nested Builder, and equals
 * and hashCode span all twelve fields, with the hash cached after first use.
 */
package com.brarofen.musicx.manager.log.v2.model.consumption;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;
import com.brarofen.musicx.manager.log.v2.model.packages.AppPackage;
import com.brarofen.musicx.manager.log.v2.model.packages.MusicSongPackage;

/**
 * Consumption Log for downloading、playing、update many kinds of contents.
 */
public final class ConsumptionPackage extends Message {

  /**
   * Each enum default is the first constant of its enum, number 1, and each text default is an
   * empty string; build() does not apply these, so unset fields are null in the built message.
   */
  public static final ContentType DEFAULT_CONTENT_TYPE = ContentType.APP;
  public static final ConsumptionType DEFAULT_CONSUMPTION_TYPE = ConsumptionType.DOWNLOAD;
  public static final String DEFAULT_CONSUMPTION_SOURCE = "";
  public static final Status DEFAULT_STATUS = Status.SUCCESS;
  public static final ResourceType DEFAULT_RESOURCE_TYPE = ResourceType.WDJ_HOSTED;
  public static final String DEFAULT_RESOURCE_ID = "";
  public static final String DEFAULT_RESOURCE_EPISODE_ID = "";
  public static final String DEFAULT_RESOURCE_PROVIDER_NAME = "";
  public static final OpenType DEFAULT_OPEN_TYPE = OpenType.WDJ;
  public static final String DEFAULT_OPEN_PROVIDER_PACKAGE_NAME = "";

  /**
   * Tags 1 to 12 follow declaration order here; an enum field is encoded as the number from
   * getValue, not the ordinal, and a tag must stay fixed once data has been written with it.
   */
  @ProtoField(tag = 1, type = Datatype.ENUM)
  public final ContentType content_type;
  @ProtoField(tag = 2, type = Datatype.ENUM)
  public final ConsumptionType consumption_type;
  @ProtoField(tag = 3, type = Datatype.STRING)
  public final String consumption_source;
  @ProtoField(tag = 4, type = Datatype.ENUM)
  public final Status status;
  @ProtoField(tag = 5, type = Datatype.ENUM)
  public final ResourceType resource_type;
  @ProtoField(tag = 6, type = Datatype.STRING)
  public final String resource_id;
  @ProtoField(tag = 7, type = Datatype.STRING)
  public final String resource_episode_id;
  @ProtoField(tag = 8, type = Datatype.STRING)
  public final String resource_provider_name;
  @ProtoField(tag = 9, type = Datatype.ENUM)
  public final OpenType open_type;
  @ProtoField(tag = 10, type = Datatype.STRING)
  public final String open_provider_package_name;
  /**
   * Nothing here ties either nested package to content_type: both, one or neither may be set.
   */
  @ProtoField(tag = 11)
  public final AppPackage app_package;
  @ProtoField(tag = 12)
  public final MusicSongPackage music_song_package;

  /**
   * Reachable only from Builder.build(); every field is copied by reference, so the nested
   * packages are shared with the builder.
   */
  private ConsumptionPackage(Builder builder) {
    super(builder);
    this.content_type = builder.content_type;
    this.consumption_type = builder.consumption_type;
    this.consumption_source = builder.consumption_source;
    this.status = builder.status;
    this.resource_type = builder.resource_type;
    this.resource_id = builder.resource_id;
    this.resource_episode_id = builder.resource_episode_id;
    this.resource_provider_name = builder.resource_provider_name;
    this.open_type = builder.open_type;
    this.open_provider_package_name = builder.open_provider_package_name;
    this.app_package = builder.app_package;
    this.music_song_package = builder.music_song_package;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof ConsumptionPackage)) {
      return false;
    }
    ConsumptionPackage o = (ConsumptionPackage) other;
    // Equal only when all twelve fields match through the inherited helper; enum fields compare by
    // identity, since each constant exists once per class loader.
    return equals(content_type, o.content_type)
        && equals(consumption_type, o.consumption_type)
        && equals(consumption_source, o.consumption_source)
        && equals(status, o.status)
        && equals(resource_type, o.resource_type)
        && equals(resource_id, o.resource_id)
        && equals(resource_episode_id, o.resource_episode_id)
        && equals(resource_provider_name, o.resource_provider_name)
        && equals(open_type, o.open_type)
        && equals(open_provider_package_name, o.open_provider_package_name)
        && equals(app_package, o.app_package)
        && equals(music_song_package, o.music_song_package);
  }

  @Override
  public int hashCode() {
    // Same cached scheme as the other messages, where 0 means not computed. With only status set
    // to hash s, the first three fields contribute 0, the result becomes s at status, and the
    // eight later fields each multiply by 37, giving s*37^8 with int overflow wrapping. Enum hash
    // codes are identity-based, so this value differs between runs of the process.
    int result = hashCode;
    if (result == 0) {
      result = content_type != null ? content_type.hashCode() : 0;
      result = result * 37 + (consumption_type != null ? consumption_type.hashCode() : 0);
      result = result * 37 + (consumption_source != null ? consumption_source.hashCode() : 0);
      result = result * 37 + (status != null ? status.hashCode() : 0);
      result = result * 37 + (resource_type != null ? resource_type.hashCode() : 0);
      result = result * 37 + (resource_id != null ? resource_id.hashCode() : 0);
      result = result * 37 + (resource_episode_id != null ? resource_episode_id.hashCode() : 0);
      result = result * 37 + (resource_provider_name != null ? resource_provider_name.hashCode() :
          0);
      result = result * 37 + (open_type != null ? open_type.hashCode() : 0);
      result = result * 37 + (open_provider_package_name != null ? open_provider_package_name
          .hashCode() : 0);
      result = result * 37 + (app_package != null ? app_package.hashCode() : 0);
      result = result * 37 + (music_song_package != null ? music_song_package.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Wire numbers run 1 to 7 in declaration order; the number from getValue is what is encoded, so
   * constants may be reordered, but an existing number must not change or be reused.
   */
  public enum ContentType
      implements ProtoEnum {
    APP(1),
    GAME(2),
    VIDEO(3),
    EBOOK(4),
    WALLPAPER(5),
    MUSIC(6),
    IAS(7);

    private final int value;

    ContentType(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  /**
   * Action performed on the content, numbered 1 to 9; a new constant needs a number not yet taken,
   * because decoding maps encoded numbers back to constants.
   */
  public enum ConsumptionType
      implements ProtoEnum {
    DOWNLOAD(1),
    ONLINE_PLAY(2),
    LOCAL_PLAY(3),
    READ(4),
    SET_AS_WALLPAPER(5),
    OPEN(6),
    UPGRADE(7),
    INSTALL(8),
    UNINSTALL(9);

    private final int value;

    ConsumptionType(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  /**
   * Outcome of the action, with numbers 1 and 2 only.
   */
  public enum Status
      implements ProtoEnum {
    SUCCESS(1),
    FAILED(2);

    private final int value;

    Status(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  /**
   * Origin of the resource, numbered 1 to 3 through getValue.
   */
  public enum ResourceType
      implements ProtoEnum {
    WDJ_HOSTED(1),
    PARTNER_COMMON(2),
    PARTNER_PRIVATE(3);

    private final int value;

    ResourceType(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  /**
   * How the content is opened, numbered 1 to 4 through getValue.
   */
  public enum OpenType
      implements ProtoEnum {
    WDJ(1),
    IAS_APP(2),
    IAS_HTML5(3),
    SYSTEM(4);

    private final int value;

    OpenType(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  /**
   * Mutable collector of all twelve fields; public fields and chained setters write the same
   * state, and each build() makes a new message from the current values.
   */
  public static final class Builder extends Message.Builder<ConsumptionPackage> {

    public ContentType content_type;
    public ConsumptionType consumption_type;
    public String consumption_source;
    public Status status;
    public ResourceType resource_type;
    public String resource_id;
    public String resource_episode_id;
    public String resource_provider_name;
    public OpenType open_type;
    public String open_provider_package_name;
    public AppPackage app_package;
    public MusicSongPackage music_song_package;

    public Builder() {
    }

    /**
     * Copies a message's fields for copy-and-modify; a null message leaves an empty builder, and
     * app_package and music_song_package stay the same objects as in the source.
     */
    public Builder(ConsumptionPackage message) {
      super(message);
      if (message == null) {
        return;
      }
      this.content_type = message.content_type;
      this.consumption_type = message.consumption_type;
      this.consumption_source = message.consumption_source;
      this.status = message.status;
      this.resource_type = message.resource_type;
      this.resource_id = message.resource_id;
      this.resource_episode_id = message.resource_episode_id;
      this.resource_provider_name = message.resource_provider_name;
      this.open_type = message.open_type;
      this.open_provider_package_name = message.open_provider_package_name;
      this.app_package = message.app_package;
      this.music_song_package = message.music_song_package;
    }

    public Builder content_type(ContentType content_type) {
      this.content_type = content_type;
      return this;
    }

    public Builder consumption_type(ConsumptionType consumption_type) {
      this.consumption_type = consumption_type;
      return this;
    }

    public Builder consumption_source(String consumption_source) {
      this.consumption_source = consumption_source;
      return this;
    }

    public Builder status(Status status) {
      this.status = status;
      return this;
    }

    public Builder resource_type(ResourceType resource_type) {
      this.resource_type = resource_type;
      return this;
    }

    public Builder resource_id(String resource_id) {
      this.resource_id = resource_id;
      return this;
    }

    public Builder resource_episode_id(String resource_episode_id) {
      this.resource_episode_id = resource_episode_id;
      return this;
    }

    public Builder resource_provider_name(String resource_provider_name) {
      this.resource_provider_name = resource_provider_name;
      return this;
    }

    public Builder open_type(OpenType open_type) {
      this.open_type = open_type;
      return this;
    }

    public Builder open_provider_package_name(String open_provider_package_name) {
      this.open_provider_package_name = open_provider_package_name;
      return this;
    }

    public Builder app_package(AppPackage app_package) {
      this.app_package = app_package;
      return this;
    }

    public Builder music_song_package(MusicSongPackage music_song_package) {
      this.music_song_package = music_song_package;
      return this;
    }

    @Override
    public ConsumptionPackage build() {
      return new ConsumptionPackage(this);
    }
  }
}
