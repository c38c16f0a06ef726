/*
 * Immutable Wire protobuf message that groups up to twelve other messages, each an optional nested
 * field under tags 1 to 12. A Builder gathers the nested messages through chained setters or from
 * an existing instance. build() stores the same references in final fields without copying them.
 * equals and hashCode delegate to the nested messages, so two instances are equal when their
 * nested messages hold equal values, not only when they share the same objects.
 */
package com.brarofen.musicx.manager.log.v2.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class LogExtraPackage extends Message {

  /**
   * No type is named in these annotations. Each field's declared class is another message, encoded
   * as a nested message under its tag.
   */
  @ProtoField(tag = 1)
  public final AppPackage appPackage;

  @ProtoField(tag = 2)
  public final ActionBarButtonPackage actionBarButtonPackage;

  @ProtoField(tag = 3)
  public final TabPackage tabPackage;

  @ProtoField(tag = 4)
  public final CategoryPackage categoryPackage;

  /**
   * The field is named cardPackage but holds a CardTypePackage. The builder setter of the same
   * name takes that type as well.
   */
  @ProtoField(tag = 5)
  public final CardTypePackage cardPackage;

  @ProtoField(tag = 6)
  public final CardStatusPackage cardStatusPackage;

  @ProtoField(tag = 7)
  public final IndexPackage indexPackage;

  @ProtoField(tag = 8)
  public final SubIndexPackage subIndexPackage;

  @ProtoField(tag = 9)
  public final MusicSingerPackage musicSingerPackage;

  @ProtoField(tag = 10)
  public final MusicAlbumPackage musicAlbumPackage;

  @ProtoField(tag = 11)
  public final MusicSongPackage musicSongPackage;

  @ProtoField(tag = 12)
  public final MusicPlaylistsPackage musicPlaylistsPackage;

  /**
   * No copies are made, so one nested instance can be held by several parent messages at once.
   */
  private LogExtraPackage(Builder builder) {
    super(builder);
    this.appPackage = builder.appPackage;
    this.actionBarButtonPackage = builder.actionBarButtonPackage;
    this.tabPackage = builder.tabPackage;
    this.categoryPackage = builder.categoryPackage;
    this.cardPackage = builder.cardPackage;
    this.cardStatusPackage = builder.cardStatusPackage;
    this.indexPackage = builder.indexPackage;
    this.subIndexPackage = builder.subIndexPackage;
    this.musicSingerPackage = builder.musicSingerPackage;
    this.musicAlbumPackage = builder.musicAlbumPackage;
    this.musicSongPackage = builder.musicSongPackage;
    this.musicPlaylistsPackage = builder.musicPlaylistsPackage;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LogExtraPackage)) return false;
    LogExtraPackage o = (LogExtraPackage) other;
    // Each pair goes through the inherited helper, which reaches the nested class's own equals;
    // IndexPackage, for example, compares its index values. Comparison stops at the first
    // differing field.
    return equals(appPackage, o.appPackage)
        && equals(actionBarButtonPackage, o.actionBarButtonPackage)
        && equals(tabPackage, o.tabPackage)
        && equals(categoryPackage, o.categoryPackage)
        && equals(cardPackage, o.cardPackage)
        && equals(cardStatusPackage, o.cardStatusPackage)
        && equals(indexPackage, o.indexPackage)
        && equals(subIndexPackage, o.subIndexPackage)
        && equals(musicSingerPackage, o.musicSingerPackage)
        && equals(musicAlbumPackage, o.musicAlbumPackage)
        && equals(musicSongPackage, o.musicSongPackage)
        && equals(musicPlaylistsPackage, o.musicPlaylistsPackage);
  }

  @Override
  public int hashCode() {
    // The first call walks all twelve fields, calling each nested hashCode, which may itself be
    // cached, and absent fields add 0. Example: if only indexPackage is set, with index 5, the
    // first six fields give 0. The seventh gives 5, and the five later fields multiply that to
    // 5*37^5 = 346719785.
    int result = hashCode;
    if (result == 0) {
      result = appPackage != null ? appPackage.hashCode() : 0;
      result = result * 37 + (actionBarButtonPackage != null ? actionBarButtonPackage.hashCode() : 0);
      result = result * 37 + (tabPackage != null ? tabPackage.hashCode() : 0);
      result = result * 37 + (categoryPackage != null ? categoryPackage.hashCode() : 0);
      result = result * 37 + (cardPackage != null ? cardPackage.hashCode() : 0);
      result = result * 37 + (cardStatusPackage != null ? cardStatusPackage.hashCode() : 0);
      result = result * 37 + (indexPackage != null ? indexPackage.hashCode() : 0);
      result = result * 37 + (subIndexPackage != null ? subIndexPackage.hashCode() : 0);
      result = result * 37 + (musicSingerPackage != null ? musicSingerPackage.hashCode() : 0);
      result = result * 37 + (musicAlbumPackage != null ? musicAlbumPackage.hashCode() : 0);
      result = result * 37 + (musicSongPackage != null ? musicSongPackage.hashCode() : 0);
      result = result * 37 + (musicPlaylistsPackage != null ? musicPlaylistsPackage.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * The public fields are mutable. The built message captures the references present when build()
   * runs, so later changes to the builder don't reach it.
   */
  public static final class Builder extends Message.Builder<LogExtraPackage> {

    public AppPackage appPackage;
    public ActionBarButtonPackage actionBarButtonPackage;
    public TabPackage tabPackage;
    public CategoryPackage categoryPackage;
    public CardTypePackage cardPackage;
    public CardStatusPackage cardStatusPackage;
    public IndexPackage indexPackage;
    public SubIndexPackage subIndexPackage;
    public MusicSingerPackage musicSingerPackage;
    public MusicAlbumPackage musicAlbumPackage;
    public MusicSongPackage musicSongPackage;
    public MusicPlaylistsPackage musicPlaylistsPackage;

    public Builder() {
    }

    /**
     * A null message yields an empty builder. Otherwise the twelve nested references carry over
     * unchanged, so only the ones being replaced need setting before the next build.
     */
    public Builder(LogExtraPackage message) {
      super(message);
      if (message == null) return;
      this.appPackage = message.appPackage;
      this.actionBarButtonPackage = message.actionBarButtonPackage;
      this.tabPackage = message.tabPackage;
      this.categoryPackage = message.categoryPackage;
      this.cardPackage = message.cardPackage;
      this.cardStatusPackage = message.cardStatusPackage;
      this.indexPackage = message.indexPackage;
      this.subIndexPackage = message.subIndexPackage;
      this.musicSingerPackage = message.musicSingerPackage;
      this.musicAlbumPackage = message.musicAlbumPackage;
      this.musicSongPackage = message.musicSongPackage;
      this.musicPlaylistsPackage = message.musicPlaylistsPackage;
    }

    public Builder appPackage(AppPackage appPackage) {
      this.appPackage = appPackage;
      return this;
    }

    public Builder actionBarButtonPackage(ActionBarButtonPackage actionBarButtonPackage) {
      this.actionBarButtonPackage = actionBarButtonPackage;
      return this;
    }

    public Builder tabPackage(TabPackage tabPackage) {
      this.tabPackage = tabPackage;
      return this;
    }

    public Builder categoryPackage(CategoryPackage categoryPackage) {
      this.categoryPackage = categoryPackage;
      return this;
    }

    public Builder cardPackage(CardTypePackage cardPackage) {
      this.cardPackage = cardPackage;
      return this;
    }

    public Builder cardStatusPackage(CardStatusPackage cardStatusPackage) {
      this.cardStatusPackage = cardStatusPackage;
      return this;
    }

    public Builder indexPackage(IndexPackage indexPackage) {
      this.indexPackage = indexPackage;
      return this;
    }

    public Builder subIndexPackage(SubIndexPackage subIndexPackage) {
      this.subIndexPackage = subIndexPackage;
      return this;
    }

    public Builder musicSingerPackage(MusicSingerPackage musicSingerPackage) {
      this.musicSingerPackage = musicSingerPackage;
      return this;
    }

    public Builder musicAlbumPackage(MusicAlbumPackage musicAlbumPackage) {
      this.musicAlbumPackage = musicAlbumPackage;
      return this;
    }

    public Builder musicSongPackage(MusicSongPackage musicSongPackage) {
      this.musicSongPackage = musicSongPackage;
      return this;
    }

    public Builder musicPlaylistsPackage(MusicPlaylistsPackage musicPlaylistsPackage) {
      this.musicPlaylistsPackage = musicPlaylistsPackage;
      return this;
    }

    @Override
    public LogExtraPackage build() {
      return new LogExtraPackage(this);
    }
  }
}
