package com.brarofen.log.toolkit.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * One launch of the app: why it started and from where.
 */
public final class LaunchPackage extends Message {

  @ProtoField(tag = 1, type = Message.Datatype.STRING)
  public final String reason;

  @ProtoField(tag = 2)
  public final LaunchSourcePackage sourcePackage;

  private LaunchPackage(Builder builder) {
    super(builder);
    this.reason = builder.reason;
    this.sourcePackage = builder.sourcePackage;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LaunchPackage)) return false;
    LaunchPackage o = (LaunchPackage) other;
    return equals(reason, o.reason)
        && equals(sourcePackage, o.sourcePackage);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = reason != null ? reason.hashCode() : 0;
      result = result * 37 + (sourcePackage != null ? sourcePackage.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<LaunchPackage> {

    public String reason;
    public LaunchSourcePackage sourcePackage;

    public Builder() {
    }

    public Builder(LaunchPackage message) {
      super(message);
      if (message == null) return;
      this.reason = message.reason;
      this.sourcePackage = message.sourcePackage;
    }

    public Builder reason(String reason) {
      this.reason = reason;
      return this;
    }

    public Builder sourcePackage(LaunchSourcePackage sourcePackage) {
      this.sourcePackage = sourcePackage;
      return this;
    }

    @Override
    public LaunchPackage build() {
      return new LaunchPackage(this);
    }
  }
}
