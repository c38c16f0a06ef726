/*
 * Protobuf message, built on the Wire library, that records which channel an app launch came from
 * together with a keyword string. Callers fill a Builder through its chained setters and call
 * build(), which hands the builder to the private constructor to copy both fields. Equality
 * compares both fields, and the hash code is computed once and cached.
 */
package com.brarofen.logv3.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.STRING;

public final class LaunchSourcePackage extends Message {

  /**
   * Default values for the two fields; the shown code never applies them, so an unset field stays
   * null.
   */
  public static final Source DEFAULT_SOURCE = Source.UNKNOWN;
  public static final String DEFAULT_KEYWORD = "";

  /**
   * Launch 来自哪个渠道。
   */
  @ProtoField(tag = 1, type = ENUM)
  public final Source source;

  /**
   * 描述获取到的keyword.
   */
  @ProtoField(tag = 2, type = STRING)
  public final String keyword;

  private LaunchSourcePackage(Builder builder) {
    super(builder);
    this.source = builder.source;
    this.keyword = builder.keyword;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LaunchSourcePackage)) return false;
    LaunchSourcePackage o = (LaunchSourcePackage) other;
    // Uses Message's two-argument equals helper, so two null fields count as equal.
    return equals(source, o.source)
        && equals(keyword, o.keyword);
  }

  @Override
  public int hashCode() {
    // The cached value lives in an inherited field, and 0 means not yet computed.
    int result = hashCode;
    if (result == 0) {
      result = source != null ? source.hashCode() : 0;
      // Example: source null and keyword "" give 0*37+0 = 0, so that hash is recomputed on every
      // call.
      result = result * 37 + (keyword != null ? keyword.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<LaunchSourcePackage> {

    public Source source;
    public String keyword;

    public Builder() {
    }

    public Builder(LaunchSourcePackage message) {
      super(message);
      // A null message leaves an empty builder.
      if (message == null) return;
      this.source = message.source;
      this.keyword = message.keyword;
    }

    /**
     * Launch 来自哪个渠道。
     */
    public Builder source(Source source) {
      this.source = source;
      return this;
    }

    /**
     * 描述获取到的keyword.
     */
    public Builder keyword(String keyword) {
      this.keyword = keyword;
      return this;
    }

    @Override
    public LaunchSourcePackage build() {
      // No field is checked here, so a message may carry null source or keyword.
      return new LaunchSourcePackage(this);
    }
  }

  /**
   * 启动app事件的来源渠道。
   */
  public static enum Source implements ProtoEnum {
    UNKNOWN(0),
    WELCOME(1),
    SHORTCUT(2),
    WIDGET(3),
    MARKET(4),
    START(5),
    NOTIFICATION_DOWNLOAD(6),
    NOTIFICATION_SELF_UPGRADE(7),
    NOTIFICATION_XIBAIBAI(8),
    NOTIFICATION_CLEAN(9),
    NOTIFICATION_PUSH(10),
    NOTIFICATION_PUSH_APP(11),
    NOTIFICATION_APP(12),
    NOTIFICATION_VIDEO(13),
    NOTIFICATION_EBOOK(14),
    NOTIFICATION_WALLPAPER(15),
    NOTIFICATION_FREE_TRAFFIC(16),
    NOTIFICATION_SYNC(17),
    GAME_LAUNCHER(18),
    NOTIFICATION_WALKMAN(19),
    FLOAT_WALKMAN(20),
    RECEIVER_HEADSET_PLUG(21),
    RECEIVER_BLUETOOTH_HEADSET_CONNECT(22);

    private final int value;

    private Source(int value) {
      // The number each constant is encoded as on the wire, returned by getValue for ProtoEnum.
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }
}
