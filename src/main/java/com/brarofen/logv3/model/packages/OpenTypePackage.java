package com.brarofen.logv3.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

/**
 * How a content item is opened.
 */
public final class OpenTypePackage extends Message {

  @ProtoField(tag = 1, type = Message.Datatype.ENUM)
  public final OpenType type;

  private OpenTypePackage(Builder builder) {
    super(builder);
    this.type = builder.type;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof OpenTypePackage)) return false;
    OpenTypePackage o = (OpenTypePackage) other;
    return equals(type, o.type);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = type != null ? type.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public enum OpenType implements ProtoEnum {
    WDJ(1),
    IAS_APP(2),
    IAS_HTML5(3),
    SYSTEM(4);

    private final int value;

    private OpenType(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  public static final class Builder extends Message.Builder<OpenTypePackage> {

    public OpenType type;

    public Builder() {
    }

    public Builder(OpenTypePackage message) {
      super(message);
      if (message == null) return;
      this.type = message.type;
    }

    public Builder type(OpenType type) {
      this.type = type;
      return this;
    }

    @Override
    public OpenTypePackage build() {
      return new OpenTypePackage(this);
    }
  }
}
