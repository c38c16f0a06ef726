/*
 * Immutable Wire protobuf message that describes one UI interaction: the kind of element (tag 1),
 * the action it triggered (tag 2) and an optional name (tag 3). The nested Builder gathers the
 * three fields, and build() copies them into the final fields. equals compares all three, and
 * hashCode folds them together and caches the result. Element and Action map each constant to its
 * protobuf enum number through getValue.
 */
package com.brarofen.musicx.manager.log.v2.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

public final class ViewPackage extends Message {

  public static final String DEFAULT_NAME = "";

  /**
   * build() does not apply these defaults, so unset fields stay null in the built message.
   */
  public static final Element DEFAULT_ELEMENT = Element.BUTTON;
  public static final Action DEFAULT_ACTION = Action.REDIRECT;

  /**
   * @type ENUM
   */
  @ProtoField(tag = 1, type = Datatype.ENUM)
  public final Element element;

  /**
   * @type ENUM
   */
  @ProtoField(tag = 2, type = Datatype.ENUM)
  public final Action action;

  /**
   * @type STRING
   */
  @ProtoField(tag = 3, type = Datatype.STRING)
  public final String name;

  private ViewPackage(Builder builder) {
    super(builder);
    element = builder.element;
    action = builder.action;
    name = builder.name;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ViewPackage)) return false;
    ViewPackage o = (ViewPackage) other;
    return equals(element, o.element)
        && equals(action, o.action)
        && equals(name, o.name);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Folds the three hashes as ((element*37)+action)*37+name, with null counting as 0. For
    // example, with element and action unset the result is just name.hashCode(). Java enum hashes
    // are identity based, so this value differs between processes and must not be persisted.
    return result != 0 ? result : (hashCode =
        (((element != null ? element.hashCode() : 0) * 37
            + (action != null ? action.hashCode() : 0)) * 37
            + (name != null ? name.hashCode() : 0)));
  }

  public static final class Builder extends Message.Builder<ViewPackage> {

    public Element element;
    public Action action;
    public String name;

    public Builder() {
      super();
    }

    /**
     * Copies all three fields from an existing message so one can be changed and rebuilt. A null
     * message leaves every field null.
     */
    public Builder(ViewPackage message) {
      super(message);
      if (message == null) return;
      this.element = message.element;
      this.action = message.action;
      this.name = message.name;
    }

    /**
     * @type ENUM
     */
    public Builder element(Element element) {
      this.element = element;
      return this;
    }

    /**
     * @type ENUM
     */
    public Builder action(Action action) {
      this.action = action;
      return this;
    }

    /**
     * @type STRING
     */
    public Builder name(String name) {
      this.name = name;
      return this;
    }

    @Override
    public ViewPackage build() {
      return new ViewPackage(this);
    }
  }

  public static enum Element
      implements ProtoEnum
  {
    BUTTON(1),
    TAB(2),
    INPUT(3),
    SPINNER(4),
    MENU_ITEM(5),
    LIST_ITEM(6),
    TEXT_LINK(7),
    CARD(8),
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
    TITLE_ARROW(19),
    SUB_TAB(20),
    SECTION(21),
    FOOTER(22);

    /**
     * Protobuf number of the constant. The numbers run from 1 to 22 in declaration order, one
     * above each ordinal.
     */
    private final int value;

    private Element(int value) {
      this.value = value;
    }

    /**
     * Return the constant's value.
     */
    public int getValue() {
      return value;
    }
  }

  public static enum Action
      implements ProtoEnum
  {
    REDIRECT(1),
    EXPAND(2),
    SEARCH(3),
    CLEAR_SEARCH_HISTORY(4),
    POPUP(5),
    INSTALL(6),
    DOWNLOAD(7),
    UPGRADE(8),
    OPEN(9),
    UNINSTALL(10),
    PLAY(11),
    READ(12),
    SUBSCRIBE(13),
    UNSUBSCRIBE(14),
    DOWNLOAD_ALL(15),
    UPGRADE_ALL(16),
    OPEN_URL(17),
    PAUSE(18),
    RESUME(19),
    REMOVE(20),
    SET_WALLPAPER(21),
    RETRY(22),
    SHARE(23),
    INFORMATION(24),
    ZOOM(25),
    CLEAR(26),
    FOCUS(27),
    DRAG(28),
    SET(29),
    CLOSE(30),
    SELECT(31),
    UNSELECT(32);

    /**
     * Protobuf number of the constant. The numbers run from 1 to 32 in declaration order, so each
     * is the ordinal plus one.
     */
    private final int value;

    private Action(int value) {
      this.value = value;
    }

    /**
     * Return the constant's value.
     */
    public int getValue() {
      return value;
    }
  }
}
