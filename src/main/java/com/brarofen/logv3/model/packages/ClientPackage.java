package com.brarofen.logv3.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

/**
 * The app an event comes from.
 */
public final class ClientPackage extends Message {

  @ProtoField(tag = 1, type = Message.Datatype.ENUM)
  public final Product product;

  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public final String version_name;

  @ProtoField(tag = 3, type = Message.Datatype.STRING)
  public final String channel;

  @ProtoField(tag = 4, type = Message.Datatype.STRING)
  public final String app_key;

  private ClientPackage(Builder builder) {
    super(builder);
    this.product = builder.product;
    this.version_name = builder.version_name;
    this.channel = builder.channel;
    this.app_key = builder.app_key;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ClientPackage)) return false;
    ClientPackage o = (ClientPackage) other;
    return equals(product, o.product)
        && equals(version_name, o.version_name)
        && equals(channel, o.channel)
        && equals(app_key, o.app_key);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = product != null ? product.hashCode() : 0;
      result = result * 37 + (version_name != null ? version_name.hashCode() : 0);
      result = result * 37 + (channel != null ? channel.hashCode() : 0);
      result = result * 37 + (app_key != null ? app_key.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public enum Product implements ProtoEnum {
    UNKNOWN(0),
    MUSIC_X(1);

    private final int value;

    private Product(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  public static final class Builder extends Message.Builder<ClientPackage> {

    public Product product;
    public String version_name;
    public String channel;
    public String app_key;

    public Builder() {
    }

    public Builder(ClientPackage message) {
      super(message);
      if (message == null) return;
      this.product = message.product;
      this.version_name = message.version_name;
      this.channel = message.channel;
      this.app_key = message.app_key;
    }

    public Builder product(Product product) {
      this.product = product;
      return this;
    }

    public Builder version_name(String version_name) {
      this.version_name = version_name;
      return this;
    }

    public Builder channel(String channel) {
      this.channel = channel;
      return this;
    }

    public Builder app_key(String app_key) {
      this.app_key = app_key;
      return this;
    }

    @Override
    public ClientPackage build() {
      return new ClientPackage(this);
    }
  }
}
