package com.brarofen.logv3.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * The device an event comes from.
 */
public final class DevicePackage extends Message {

  @ProtoField(tag = 1, type = Message.Datatype.STRING)
  public final String model;

  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public final String brand;

  @ProtoField(tag = 3, type = Message.Datatype.STRING)
  public final String os_version;

  @ProtoField(tag = 4, type = Message.Datatype.INT32)
  public final Integer sdk_int;

  private DevicePackage(Builder builder) {
    super(builder);
    this.model = builder.model;
    this.brand = builder.brand;
    this.os_version = builder.os_version;
    this.sdk_int = builder.sdk_int;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DevicePackage)) return false;
    DevicePackage o = (DevicePackage) other;
    return equals(model, o.model)
        && equals(brand, o.brand)
        && equals(os_version, o.os_version)
        && equals(sdk_int, o.sdk_int);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = model != null ? model.hashCode() : 0;
      result = result * 37 + (brand != null ? brand.hashCode() : 0);
      result = result * 37 + (os_version != null ? os_version.hashCode() : 0);
      result = result * 37 + (sdk_int != null ? sdk_int.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<DevicePackage> {

    public String model;
    public String brand;
    public String os_version;
    public Integer sdk_int;

    public Builder() {
    }

    public Builder(DevicePackage message) {
      super(message);
      if (message == null) return;
      this.model = message.model;
      this.brand = message.brand;
      this.os_version = message.os_version;
      this.sdk_int = message.sdk_int;
    }

    public Builder model(String model) {
      this.model = model;
      return this;
    }

    public Builder brand(String brand) {
      this.brand = brand;
      return this;
    }

    public Builder os_version(String os_version) {
      this.os_version = os_version;
      return this;
    }

    public Builder sdk_int(Integer sdk_int) {
      this.sdk_int = sdk_int;
      return this;
    }

    @Override
    public DevicePackage build() {
      return new DevicePackage(this);
    }
  }
}
