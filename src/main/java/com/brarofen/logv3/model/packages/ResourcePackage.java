package com.brarofen.logv3.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

/**
 * Where a content item is served from.
 */
public final class ResourcePackage extends Message {

  @ProtoField(tag = 1, type = Message.Datatype.STRING)
  public final String identity;

  @ProtoField(tag = 2, type = Message.Datatype.ENUM)
  public final Type type;

  @ProtoField(tag = 3, type = Message.Datatype.STRING)
  public final String provider_name;

  @ProtoField(tag = 4, type = Message.Datatype.BOOL)
  public final Boolean can_download;

  private ResourcePackage(Builder builder) {
    super(builder);
    this.identity = builder.identity;
    this.type = builder.type;
    this.provider_name = builder.provider_name;
    this.can_download = builder.can_download;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ResourcePackage)) return false;
    ResourcePackage o = (ResourcePackage) other;
    return equals(identity, o.identity)
        && equals(type, o.type)
        && equals(provider_name, o.provider_name)
        && equals(can_download, o.can_download);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = identity != null ? identity.hashCode() : 0;
      result = result * 37 + (type != null ? type.hashCode() : 0);
      result = result * 37 + (provider_name != null ? provider_name.hashCode() : 0);
      result = result * 37 + (can_download != null ? can_download.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public enum Type implements ProtoEnum {
    WDJ_HOSTED(1),
    PARTNER_COMMON(2),
    PARTNER_PRIVATE(3);

    private final int value;

    private Type(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  public static final class Builder extends Message.Builder<ResourcePackage> {

    public String identity;
    public Type type;
    public String provider_name;
    public Boolean can_download;

    public Builder() {
    }

    public Builder(ResourcePackage message) {
      super(message);
      if (message == null) return;
      this.identity = message.identity;
      this.type = message.type;
      this.provider_name = message.provider_name;
      this.can_download = message.can_download;
    }

    public Builder identity(String identity) {
      this.identity = identity;
      return this;
    }

    public Builder type(Type type) {
      this.type = type;
      return this;
    }

    public Builder provider_name(String provider_name) {
      this.provider_name = provider_name;
      return this;
    }

    public Builder can_download(Boolean can_download) {
      this.can_download = can_download;
      return this;
    }

    @Override
    public ResourcePackage build() {
      return new ResourcePackage(this);
    }
  }
}
