package com.brarofen.logv3.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Fields shared by every v3 event: user, device, client, network and client time.
 */
public final class CommonPackage extends Message {

  @ProtoField(tag = 1, type = Message.Datatype.STRING)
  public final String udid;

  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public final String user_id;

  @ProtoField(tag = 3)
  public final DevicePackage device_package;

  @ProtoField(tag = 4)
  public final ClientPackage client_package;

  @ProtoField(tag = 5, type = Message.Datatype.STRING)
  public final String network;

  @ProtoField(tag = 6, type = Message.Datatype.INT64)
  public final Long time;

  private CommonPackage(Builder builder) {
    super(builder);
    this.udid = builder.udid;
    this.user_id = builder.user_id;
    this.device_package = builder.device_package;
    this.client_package = builder.client_package;
    this.network = builder.network;
    this.time = builder.time;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CommonPackage)) return false;
    CommonPackage o = (CommonPackage) other;
    return equals(udid, o.udid)
        && equals(user_id, o.user_id)
        && equals(device_package, o.device_package)
        && equals(client_package, o.client_package)
        && equals(network, o.network)
        && equals(time, o.time);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = udid != null ? udid.hashCode() : 0;
      result = result * 37 + (user_id != null ? user_id.hashCode() : 0);
      result = result * 37 + (device_package != null ? device_package.hashCode() : 0);
      result = result * 37 + (client_package != null ? client_package.hashCode() : 0);
      result = result * 37 + (network != null ? network.hashCode() : 0);
      result = result * 37 + (time != null ? time.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<CommonPackage> {

    public String udid;
    public String user_id;
    public DevicePackage device_package;
    public ClientPackage client_package;
    public String network;
    public Long time;

    public Builder() {
    }

    public Builder(CommonPackage message) {
      super(message);
      if (message == null) return;
      this.udid = message.udid;
      this.user_id = message.user_id;
      this.device_package = message.device_package;
      this.client_package = message.client_package;
      this.network = message.network;
      this.time = message.time;
    }

    public Builder udid(String udid) {
      this.udid = udid;
      return this;
    }

    public Builder user_id(String user_id) {
      this.user_id = user_id;
      return this;
    }

    public Builder device_package(DevicePackage device_package) {
      this.device_package = device_package;
      return this;
    }

    public Builder client_package(ClientPackage client_package) {
      this.client_package = client_package;
      return this;
    }

    public Builder network(String network) {
      this.network = network;
      return this;
    }

    public Builder time(Long time) {
      this.time = time;
      return this;
    }

    @Override
    public CommonPackage build() {
      return new CommonPackage(this);
    }
  }
}
