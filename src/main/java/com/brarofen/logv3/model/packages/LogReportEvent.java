package com.brarofen.logv3.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * One v3 log event as uploaded: the common package, a local sequence id and one payload
 * (a click, a page show, a card show, a consumption or a launch source).
 */
public final class LogReportEvent extends Message {

  @ProtoField(tag = 1)
  public final CommonPackage common_package;

  @ProtoField(tag = 2, type = Message.Datatype.INT64)
  public final Long local_increment_id;

  @ProtoField(tag = 3, type = Message.Datatype.STRING)
  public final String proto_version;

  @ProtoField(tag = 4, type = Message.Datatype.BOOL)
  public final Boolean real_time;

  @ProtoField(tag = 5)
  public final ViewLogPackage click_event;

  @ProtoField(tag = 6)
  public final ViewLogPackage show_event;

  @ProtoField(tag = 7)
  public final ViewLogPackage card_show_event;

  @ProtoField(tag = 8)
  public final ExtraPackage extra_package;

  @ProtoField(tag = 9)
  public final ConsumptionEvent consumption_event;

  @ProtoField(tag = 10)
  public final LaunchSourcePackage launch_source_package;

  private LogReportEvent(Builder builder) {
    super(builder);
    this.common_package = builder.common_package;
    this.local_increment_id = builder.local_increment_id;
    this.proto_version = builder.proto_version;
    this.real_time = builder.real_time;
    this.click_event = builder.click_event;
    this.show_event = builder.show_event;
    this.card_show_event = builder.card_show_event;
    this.extra_package = builder.extra_package;
    this.consumption_event = builder.consumption_event;
    this.launch_source_package = builder.launch_source_package;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LogReportEvent)) return false;
    LogReportEvent o = (LogReportEvent) other;
    return equals(common_package, o.common_package)
        && equals(local_increment_id, o.local_increment_id)
        && equals(proto_version, o.proto_version)
        && equals(real_time, o.real_time)
        && equals(click_event, o.click_event)
        && equals(show_event, o.show_event)
        && equals(card_show_event, o.card_show_event)
        && equals(extra_package, o.extra_package)
        && equals(consumption_event, o.consumption_event)
        && equals(launch_source_package, o.launch_source_package);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = common_package != null ? common_package.hashCode() : 0;
      result = result * 37 + (local_increment_id != null ? local_increment_id.hashCode() : 0);
      result = result * 37 + (proto_version != null ? proto_version.hashCode() : 0);
      result = result * 37 + (real_time != null ? real_time.hashCode() : 0);
      result = result * 37 + (click_event != null ? click_event.hashCode() : 0);
      result = result * 37 + (show_event != null ? show_event.hashCode() : 0);
      result = result * 37 + (card_show_event != null ? card_show_event.hashCode() : 0);
      result = result * 37 + (extra_package != null ? extra_package.hashCode() : 0);
      result = result * 37 + (consumption_event != null ? consumption_event.hashCode() : 0);
      result = result * 37 + (launch_source_package != null ? launch_source_package.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<LogReportEvent> {

    public CommonPackage common_package;
    public Long local_increment_id;
    public String proto_version;
    public Boolean real_time;
    public ViewLogPackage click_event;
    public ViewLogPackage show_event;
    public ViewLogPackage card_show_event;
    public ExtraPackage extra_package;
    public ConsumptionEvent consumption_event;
    public LaunchSourcePackage launch_source_package;

    public Builder() {
    }

    public Builder(LogReportEvent message) {
      super(message);
      if (message == null) return;
      this.common_package = message.common_package;
      this.local_increment_id = message.local_increment_id;
      this.proto_version = message.proto_version;
      this.real_time = message.real_time;
      this.click_event = message.click_event;
      this.show_event = message.show_event;
      this.card_show_event = message.card_show_event;
      this.extra_package = message.extra_package;
      this.consumption_event = message.consumption_event;
      this.launch_source_package = message.launch_source_package;
    }

    public Builder common_package(CommonPackage common_package) {
      this.common_package = common_package;
      return this;
    }

    public Builder local_increment_id(Long local_increment_id) {
      this.local_increment_id = local_increment_id;
      return this;
    }

    public Builder proto_version(String proto_version) {
      this.proto_version = proto_version;
      return this;
    }

    public Builder real_time(Boolean real_time) {
      this.real_time = real_time;
      return this;
    }

    public Builder click_event(ViewLogPackage click_event) {
      this.click_event = click_event;
      return this;
    }

    public Builder show_event(ViewLogPackage show_event) {
      this.show_event = show_event;
      return this;
    }

    public Builder card_show_event(ViewLogPackage card_show_event) {
      this.card_show_event = card_show_event;
      return this;
    }

    public Builder extra_package(ExtraPackage extra_package) {
      this.extra_package = extra_package;
      return this;
    }

    public Builder consumption_event(ConsumptionEvent consumption_event) {
      this.consumption_event = consumption_event;
      return this;
    }

    public Builder launch_source_package(LaunchSourcePackage launch_source_package) {
      this.launch_source_package = launch_source_package;
      return this;
    }

    @Override
    public LogReportEvent build() {
      return new LogReportEvent(this);
    }
  }
}
