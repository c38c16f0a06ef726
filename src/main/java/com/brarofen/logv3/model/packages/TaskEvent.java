/*
 * Defines an immutable protocol-buffer message, built on the Wire library's Message base, that
 * records one task event: a numeric identity, Status, Result and Action enum values, an error text
 * and an optional nested ViewLogPackage. Values are gathered on the mutable Builder, and build()
 * passes that builder to the private constructor, which is the only way to create an instance.
 * Fields left unset stay null and do not take the DEFAULT_ constants. equals and hashCode cover
 * all six fields, including the nested message, so two events match only when their whole trees
 * match.
 */
package com.brarofen.logv3.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;

public final class TaskEvent extends Message {

  /**
   * Defaults for absent fields; the constructor never applies them, so code that needs a default
   * has to substitute it when a field is null.
   */
  public static final Integer DEFAULT_IDENTITY = 0;
  public static final Status DEFAULT_STATUS = Status.START;
  public static final Result DEFAULT_RESULT = Result.SUCCESS;
  public static final Action DEFAULT_ACTION = Action.DOWNLOAD;
  public static final String DEFAULT_ERROR_DETAIL = "";

  /**
   * Each tag number is the field's key in the encoded bytes, so changing one makes data written
   * under the old number unreadable as this field.
   */
  @ProtoField(tag = 1, type = INT32)
  public final Integer identity;

  @ProtoField(tag = 2, type = ENUM)
  public final Status status;

  @ProtoField(tag = 3, type = ENUM)
  public final Result result;

  @ProtoField(tag = 4, type = ENUM)
  public final Action action;

  @ProtoField(tag = 5, type = STRING)
  public final String error_detail;

  /**
   * No datatype is given because the field holds a nested message, whose type Wire takes from the
   * declared Java class.
   */
  @ProtoField(tag = 6)
  public final ViewLogPackage view_log_package;

  /**
   * Assigns the builder's references as they are, so a nested ViewLogPackage is shared with the
   * builder, not duplicated.
   */
  private TaskEvent(Builder builder) {
    super(builder);
    this.identity = builder.identity;
    this.status = builder.status;
    this.result = builder.result;
    this.action = builder.action;
    this.error_detail = builder.error_detail;
    this.view_log_package = builder.view_log_package;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof TaskEvent)) return false;
    TaskEvent o = (TaskEvent) other;
    // Each field goes through the base class's two-argument equals helper, and the nested
    // ViewLogPackage is compared by its own equals, recursively.
    return equals(identity, o.identity)
        && equals(status, o.status)
        && equals(result, o.result)
        && equals(action, o.action)
        && equals(error_detail, o.error_detail)
        && equals(view_log_package, o.view_log_package);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field caches the result, with 0 meaning not yet computed, so a
    // message whose combined hash is exactly 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = identity != null ? identity.hashCode() : 0;
      result = result * 37 + (status != null ? status.hashCode() : 0);
      // The local int named result shadows the Result field, so this.result is needed here;
      // without it the line would read the running hash instead.
      result = result * 37 + (this.result != null ? this.result.hashCode() : 0);
      result = result * 37 + (action != null ? action.hashCode() : 0);
      result = result * 37 + (error_detail != null ? error_detail.hashCode() : 0);
      result = result * 37 + (view_log_package != null ? view_log_package.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public enum Status implements ProtoEnum {
    START(0),
    RETRY(1),
    END(2),
    PAUSE(3),
    READY(4),
    PENDING(5),
    TRIGGER(6);

    private final int value;

    private Status(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  public enum Result implements ProtoEnum {
    SUCCESS(0),
    FAIL(1),
    CANCEL(2);

    private final int value;

    private Result(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  /**
   * A separate type from ViewLogPackage.Action; both have constants such as DOWNLOAD, SHARE and
   * CLEAR but with different numbers, for example DOWNLOAD is 0 here and 24 there.
   */
  public enum Action implements ProtoEnum {
    DOWNLOAD(0),
    CONNECT(1),
    PAY(2),
    TRANSFER(3),
    PLAY(4),
    READ(5),
    OPEN(6),
    SEARCH(7),
    LOGIN_IN(8),
    SIGN_UP(9),
    CLEAR(10),
    UPGRADE(11),
    SYNC(12),
    SHARE(13),
    SELF_UPGRADE(14),
    ORDER(15),
    /**
     * Values jump from 15 to 18, so from here on getValue() differs from ordinal():
     * CONNECTION_SCAN_ADB has ordinal 16 but wire value 18.
     */
    CONNECTION_SCAN_ADB(18),
    CONNECTION_GET_DEVICE_INFO(19),
    CONNECTION_DOWNLOAD_DRIVER(20),
    CONNECTION_INSTALL_DRIVER(21),
    CONNECTION_ADB_IS_ONLINE(22),
    CONNECTION_GET_UDID(23),
    CONNECTION_CHECK_PROXY(24),
    CONNECTION_INSTALL_PROXY(25),
    CONNECTION_UPGRADE_PROXY(26),
    CONNECTION_FORWARD(27),
    SET_AS_WALLPAPER(28),
    CONNECTION_OPEN_DEBUG_VIEW(29),
    INSTALL(30),
    UNINSTALL(31);

    private final int value;

    private Action(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  /**
   * build() reads the public fields without clearing them, so one builder can produce several
   * messages, and later setter calls do not change messages already built.
   */
  public static final class Builder extends Message.Builder<TaskEvent> {

    public Integer identity;
    public Status status;
    public Result result;
    public Action action;
    public String error_detail;
    public ViewLogPackage view_log_package;

    public Builder() {
    }

    /**
     * Starts from an existing message for copy-and-modify; a null message leaves every field null.
     */
    public Builder(TaskEvent message) {
      super(message);
      if (message == null) return;
      this.identity = message.identity;
      this.status = message.status;
      this.result = message.result;
      this.action = message.action;
      this.error_detail = message.error_detail;
      this.view_log_package = message.view_log_package;
    }

    /**
     * Each setter stores the value as given, null included, and returns this so calls can be
     * chained.
     */
    public Builder identity(Integer identity) {
      this.identity = identity;
      return this;
    }

    public Builder status(Status status) {
      this.status = status;
      return this;
    }

    public Builder result(Result result) {
      this.result = result;
      return this;
    }

    public Builder action(Action action) {
      this.action = action;
      return this;
    }

    public Builder error_detail(String error_detail) {
      this.error_detail = error_detail;
      return this;
    }

    public Builder view_log_package(ViewLogPackage view_log_package) {
      this.view_log_package = view_log_package;
      return this;
    }

    @Override
    public TaskEvent build() {
      return new TaskEvent(this);
    }
  }
}
