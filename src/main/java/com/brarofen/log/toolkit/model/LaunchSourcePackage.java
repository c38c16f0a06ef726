package com.brarofen.log.toolkit.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Where a launch came from, such as main or a notification.
 */
public final class LaunchSourcePackage extends Message {

  @ProtoField(tag = 1, type = Message.Datatype.STRING)
  public final String launch_source;

  private LaunchSourcePackage(Builder builder) {
    super(builder);
    this.launch_source = builder.launch_source;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LaunchSourcePackage)) return false;
    LaunchSourcePackage o = (LaunchSourcePackage) other;
    return equals(launch_source, o.launch_source);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = launch_source != null ? launch_source.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<LaunchSourcePackage> {

    public String launch_source;

    public Builder() {
    }

    public Builder(LaunchSourcePackage message) {
      super(message);
      if (message == null) return;
      this.launch_source = message.launch_source;
    }

    public Builder launch_source(String launch_source) {
      this.launch_source = launch_source;
      return this;
    }

    @Override
    public LaunchSourcePackage build() {
      return new LaunchSourcePackage(this);
    }
  }
}
