/*
 * Holds one content item as an immutable Wire protobuf message with five optional fields:
 * identity, title, type, sub_type and is_free. Instances come only from Builder, where chained
 * setters fill public fields and build() copies them into the private constructor. A field left
 * unset stays null; the DEFAULT_ constants name fallback values, but this class never applies
 * them. equals and hashCode cover all five fields, and the hash is cached after it is first
 * computed.
 */
package com.brarofen.logv3.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

public final class ContentPackage extends Message {

  public static final String DEFAULT_IDENTITY = "";
  public static final String DEFAULT_TITLE = "";
  public static final Type DEFAULT_TYPE = Type.APP;
  public static final String DEFAULT_SUB_TYPE = "";
  public static final Boolean DEFAULT_IS_FREE = false;

  /**
   * Tag numbers are the field numbers written on the wire, so changing one breaks decoding of data
   * encoded earlier.
   */
  @ProtoField(tag = 1, type = Message.Datatype.STRING)
  public final String identity;

  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public final String title;

  @ProtoField(tag = 3, type = Message.Datatype.ENUM)
  public final Type type;

  @ProtoField(tag = 4, type = Message.Datatype.STRING)
  public final String sub_type;

  @ProtoField(tag = 5, type = Message.Datatype.BOOL)
  public final Boolean is_free;

  private ContentPackage(Builder builder) {
    super(builder);
    this.identity = builder.identity;
    this.title = builder.title;
    this.type = builder.type;
    this.sub_type = builder.sub_type;
    this.is_free = builder.is_free;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ContentPackage)) return false;
    ContentPackage o = (ContentPackage) other;
    // Two messages are equal only when all five fields match pairwise.
    return equals(identity, o.identity)
        && equals(title, o.title)
        && equals(type, o.type)
        && equals(sub_type, o.sub_type)
        && equals(is_free, o.is_free)
        ;
  }

  @Override
  public int hashCode() {
    // A cached value of 0 means "not yet computed", so a hash that really is 0 is recomputed on
    // every call; all fields null gives 0.
    int result = hashCode;
    if (result == 0) {
      result = identity != null ? identity.hashCode() : 0;
      result = result * 37 + (title != null ? title.hashCode() : 0);
      result = result * 37 + (type != null ? type.hashCode() : 0);
      result = result * 37 + (sub_type != null ? sub_type.hashCode() : 0);
      result = result * 37 + (is_free != null ? is_free.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * The numbers passed to each constant, not their order, are what gets encoded, and APP's 0 is
   * also the declared default.
   */
  public enum Type
      implements ProtoEnum {
    APP(0),
    VIDEO(1),
    EBOOK(2),
    GAME(3),
    WALLPAPER(4),
    PERSON(5),
    MUSIC_SONG(6),
    MUSIC_ALBUM(7),
    MUSIC_PLAY_LIST(8),
    MUSIC_RANKING_LIST(9),
    MUSIC_RANK_ISSUE(10),
    SINGER(11),
    IAS(12),
    ;

    private final int value;

    private Type(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  public static final class Builder extends Message.Builder<ContentPackage> {

    public String identity;
    public String title;
    public Type type;
    public String sub_type;
    public Boolean is_free;

    public Builder() {
    }

    public Builder(ContentPackage message) {
      super(message);
      // A null message leaves every field unset, as the no-argument constructor does.
      if (message == null) return;
      this.identity = message.identity;
      this.title = message.title;
      this.type = message.type;
      this.sub_type = message.sub_type;
      this.is_free = message.is_free;
    }

    public Builder identity(String identity) {
      this.identity = identity;
      return this;
    }

    public Builder title(String title) {
      this.title = title;
      return this;
    }

    public Builder type(Type type) {
      this.type = type;
      return this;
    }

    public Builder sub_type(String sub_type) {
      this.sub_type = sub_type;
      return this;
    }

    public Builder is_free(Boolean is_free) {
      this.is_free = is_free;
      return this;
    }

    @Override
    public ContentPackage build() {
      // Nothing is validated here, so unset fields reach the message as null.
      return new ContentPackage(this);
    }
  }
}
