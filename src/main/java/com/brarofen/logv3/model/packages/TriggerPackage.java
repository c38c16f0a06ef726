/*
 * Holds a small immutable Wire message of two optional strings, type and source, encoded under
 * tags 1 and 2 and created only through its Builder. Unset fields stay null, and equals tells a
 * null field apart from an empty one even though both hash to 0.
 */
package com.brarofen.logv3.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;

public final class TriggerPackage extends Message {

  public static final String DEFAULT_TYPE = "";
  public static final String DEFAULT_SOURCE = "";

  @ProtoField(tag = 1, type = STRING)
  public final String type;

  @ProtoField(tag = 2, type = STRING)
  public final String source;

  private TriggerPackage(Builder builder) {
    super(builder);
    this.type = builder.type;
    this.source = builder.source;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof TriggerPackage)) return false;
    TriggerPackage o = (TriggerPackage) other;
    return equals(type, o.type)
        && equals(source, o.source);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Example: type "" and source null give 0*37+0 = 0, which leaves the cache at 0 so the sum
      // is redone on every call.
      result = type != null ? type.hashCode() : 0;
      result = result * 37 + (source != null ? source.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<TriggerPackage> {

    public String type;
    public String source;

    public Builder() {
    }

    /**
     * A null message leaves both strings null.
     */
    public Builder(TriggerPackage message) {
      super(message);
      if (message == null) return;
      this.type = message.type;
      this.source = message.source;
    }

    public Builder type(String type) {
      this.type = type;
      return this;
    }

    public Builder source(String source) {
      this.source = source;
      return this;
    }

    @Override
    public TriggerPackage build() {
      return new TriggerPackage(this);
    }
  }
}
