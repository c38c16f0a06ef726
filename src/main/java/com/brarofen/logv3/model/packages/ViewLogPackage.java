/*
 * Describes one logged interaction with a view as an immutable Wire message: the Element used, the
 * Action it triggered, module and name strings, an optional UrlPackage and an optional
 * IndexPackage position. IndexPackage is declared inside this class and, like the outer message,
 * is filled through its own Builder and frozen by build(). Construction goes inner first: build
 * the UrlPackage and IndexPackage, pass them to this Builder, then call build(). TaskEvent carries
 * one of these messages, so equality and hashing here feed into TaskEvent's.
 */
package com.brarofen.logv3.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;

public final class ViewLogPackage extends Message {

  public static final String DEFAULT_MODULE = "";
  public static final String DEFAULT_NAME = "";
  /**
   * Both enums below number from 1 and have no 0 value, so the defaults BUTTON and REDIRECT are
   * each the constant valued 1.
   */
  public static final Element DEFAULT_ELEMENT = Element.BUTTON;
  public static final Action DEFAULT_ACTION = Action.REDIRECT;

  /**
   * Nested message; its type comes from the Java field type, as for index below.
   */
  @ProtoField(tag = 1)
  public final UrlPackage url_package;

  @ProtoField(tag = 2, type = ENUM)
  public final Element element;

  @ProtoField(tag = 3, type = ENUM)
  public final Action action;

  @ProtoField(tag = 4, type = STRING)
  public final String module;

  /**
   * Typed IndexPackage, whose own Integer field is also named index, so reading the position takes
   * index.index.
   */
  @ProtoField(tag = 5)
  public final IndexPackage index;

  @ProtoField(tag = 6, type = STRING)
  public final String name;

  private ViewLogPackage(Builder builder) {
    super(builder);
    this.url_package = builder.url_package;
    this.element = builder.element;
    this.action = builder.action;
    this.module = builder.module;
    this.index = builder.index;
    this.name = builder.name;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ViewLogPackage)) return false;
    ViewLogPackage o = (ViewLogPackage) other;
    return equals(url_package, o.url_package)
        && equals(element, o.element)
        && equals(action, o.action)
        && equals(module, o.module)
        && equals(index, o.index)
        && equals(name, o.name);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Nested messages contribute their own hashes, each cached on its own instance.
      result = url_package != null ? url_package.hashCode() : 0;
      result = result * 37 + (element != null ? element.hashCode() : 0);
      result = result * 37 + (action != null ? action.hashCode() : 0);
      result = result * 37 + (module != null ? module.hashCode() : 0);
      result = result * 37 + (index != null ? index.hashCode() : 0);
      result = result * 37 + (name != null ? name.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Values run from 1 to 20 in declaration order, so getValue() is always ordinal() + 1; encoding
   * relies on getValue().
   */
  public enum Element implements ProtoEnum {
    BUTTON(1),
    TAB(2),
    INPUT_BOX(3),
    TEXT_LINK(4),
    CARD(5),
    SPINNER(6),
    MENU_ITEM(7),
    LIST_ITEM(8),
    LABEL(9),
    PROGRESS(10),
    BACK(11),
    HEADER(12),
    SUB_ACTION(13),
    POPUP_BUTTON(14),
    PAGE(15),
    ICON(16),
    SLIDE(17),
    PICTURE(18),
    SUB_TAB(19),
    FOOTER(20);

    private final int value;

    private Element(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  /**
   * Blank lines only group the constants; the numbers stay contiguous from 1 to 27 across the
   * groups.
   */
  public enum Action implements ProtoEnum {

    REDIRECT(1),
    EXPAND(2),
    SEARCH(3),

    CLEAR_SEARCH_HISTORY(4),
    POPUP(5),
    SUBSCRIBE(6),
    UNSUBSCRIBE(7),

    DOWNLOAD_ALL(8),
    UPGRADE_ALL(9),

    OPEN_URL(10),
    PAUSE(11),
    RESUME(12),
    REMOVE(13),
    SET_WALLPAPER(14),
    RETRY(15),
    SHARE(16),
    INFORMATION(17),
    ZOOM(18),
    CLEAR(19),
    FOCUS(20),
    DRAG(21),
    SET(22),

    OPEN(23),

    /**
     * Wire value 24, whereas TaskEvent.Action.DOWNLOAD is 0; a number only has meaning together
     * with its enum type.
     */
    DOWNLOAD(24),

    CLOSE(25),

    SELECT(26),
    UNSELECT(27);

    private final int value;

    private Action(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  public static final class Builder extends Message.Builder<ViewLogPackage> {

    public UrlPackage url_package;
    public Element element;
    public Action action;
    public String module;
    public IndexPackage index;
    public String name;

    public Builder() {
    }

    /**
     * A null message leaves all six fields null; otherwise nested messages are shared, not
     * duplicated.
     */
    public Builder(ViewLogPackage message) {
      super(message);
      if (message == null) return;
      this.url_package = message.url_package;
      this.element = message.element;
      this.action = message.action;
      this.module = message.module;
      this.index = message.index;
      this.name = message.name;
    }

    public Builder url_package(UrlPackage url_package) {
      this.url_package = url_package;
      return this;
    }

    public Builder element(Element element) {
      this.element = element;
      return this;
    }

    public Builder action(Action action) {
      this.action = action;
      return this;
    }

    public Builder module(String module) {
      this.module = module;
      return this;
    }

    public Builder index(IndexPackage index) {
      this.index = index;
      return this;
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    @Override
    public ViewLogPackage build() {
      return new ViewLogPackage(this);
    }
  }

  /**
   * Nested message for a position: index plus an optional sub_index, both Integer fields that stay
   * null when unset instead of taking the 0 defaults.
   */
  public static final class IndexPackage extends Message {

    public static final Integer DEFAULT_INDEX = 0;
    public static final Integer DEFAULT_SUB_INDEX = 0;

    @ProtoField(tag = 1, type = INT32)
    public final Integer index;

    @ProtoField(tag = 2, type = INT32)
    public final Integer sub_index;

    private IndexPackage(Builder builder) {
      super(builder);
      this.index = builder.index;
      this.sub_index = builder.sub_index;
    }

    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof IndexPackage)) return false;
      IndexPackage o = (IndexPackage) other;
      return equals(index, o.index)
          && equals(sub_index, o.sub_index);
    }

    @Override
    public int hashCode() {
      int result = hashCode;
      if (result == 0) {
        // Integer hashes equal their values, so index 1 and sub_index 2 give 1*37+2 = 39; index 0
        // with sub_index null gives 0, which is never cached.
        result = index != null ? index.hashCode() : 0;
        result = result * 37 + (sub_index != null ? sub_index.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }

    public static final class Builder extends Message.Builder<IndexPackage> {

      public Integer index;
      public Integer sub_index;

      public Builder() {
      }

      /**
       * A null message leaves both numbers null.
       */
      public Builder(IndexPackage message) {
        super(message);
        if (message == null) return;
        this.index = message.index;
        this.sub_index = message.sub_index;
      }

      public Builder index(Integer index) {
        this.index = index;
        return this;
      }

      public Builder sub_index(Integer sub_index) {
        this.sub_index = sub_index;
        return this;
      }

      @Override
      public IndexPackage build() {
        return new IndexPackage(this);
      }
    }
  }
}
