/*
 * Describes a URL as an immutable Wire message: the raw url, a normalized_url string and a
 * Vertical category. Nothing here derives normalized_url from url; whoever fills the Builder
 * supplies both, and they are stored and compared independently. ViewLogPackage embeds this
 * message as its url_package field.
 */
package com.brarofen.logv3.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.STRING;

public final class UrlPackage extends Message {

  public static final String DEFAULT_URL = "";
  public static final String DEFAULT_NORMALIZED_URL = "";
  /**
   * OTHERS has wire value 0 and is the declared default for vertical, though an unset vertical
   * stays null.
   */
  public static final Vertical DEFAULT_VERTICAL = Vertical.OTHERS;

  @ProtoField(tag = 1, type = STRING)
  public final String url;

  @ProtoField(tag = 2, type = STRING)
  public final String normalized_url;

  @ProtoField(tag = 3, type = ENUM)
  public final Vertical vertical;

  private UrlPackage(Builder builder) {
    super(builder);
    this.url = builder.url;
    this.normalized_url = builder.normalized_url;
    this.vertical = builder.vertical;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof UrlPackage)) return false;
    UrlPackage o = (UrlPackage) other;
    return equals(url, o.url)
        && equals(normalized_url, o.normalized_url)
        && equals(vertical, o.vertical);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = url != null ? url.hashCode() : 0;
      result = result * 37 + (normalized_url != null ? normalized_url.hashCode() : 0);
      // Enum constants hash by object identity, which can differ between JVM runs, so this hash is
      // not stable across processes.
      result = result * 37 + (vertical != null ? vertical.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Numbers run from 0 to 17 without gaps, but encoding goes through getValue(), so a new constant
   * needs an explicit unused number, not just a position.
   */
  public enum Vertical implements ProtoEnum {
    OTHERS(0),
    APP(1),
    SEARCH(2),
    GAME(3),
    VIDEO(4),
    MUSIC(5),
    WALLPAPER(6),
    EBOOK(7),
    MYTHING(8),
    SYNC(9),
    SETTING(10),
    PLAYER(11),
    LAUNCHER(12),
    STARTPAGE(13),
    XIBAIBAI(14),
    CLEAN(15),
    SUBSCRIBE(16),
    COMMUNITY(17);

    private final int value;

    private Vertical(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  public static final class Builder extends Message.Builder<UrlPackage> {

    public String url;
    public String normalized_url;
    public Vertical vertical;

    public Builder() {
    }

    /**
     * A null message leaves all three fields null.
     */
    public Builder(UrlPackage message) {
      super(message);
      if (message == null) return;
      this.url = message.url;
      this.normalized_url = message.normalized_url;
      this.vertical = message.vertical;
    }

    public Builder url(String url) {
      this.url = url;
      return this;
    }

    public Builder normalized_url(String normalized_url) {
      this.normalized_url = normalized_url;
      return this;
    }

    public Builder vertical(Vertical vertical) {
      this.vertical = vertical;
      return this;
    }

    @Override
    public UrlPackage build() {
      return new UrlPackage(this);
    }
  }
}
