/*
 * Immutable Wire protobuf message with seventeen optional fields: sixteen strings under tags 1 to
 * 16 and one boolean under tag 17. Callers fill a Builder through its chained setters, or seed one
 * from an existing message, and then call build(). build() copies every builder field into the
 * matching final field of a new message. Wire uses the @ProtoField tags and types to encode and
 * decode the fields. equals compares all seventeen fields, and hashCode folds them into a value
 * cached on the instance after the first call.
 */
package com.brarofen.musicx.manager.log.v2.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.STRING;

public final class CommonPackage extends Message {

  /**
   * The constructor never applies these DEFAULT_ constants, so a field left unset on the builder
   * stays null in the built message.
   */
  public static final String DEFAULT_UDID = "";
  public static final String DEFAULT_PLATFORM = "";
  public static final String DEFAULT_OS = "";
  public static final String DEFAULT_VERSION = "";
  public static final String DEFAULT_ANDROID_SOURCE = "";
  public static final String DEFAULT_WINDOWS_SOURCE = "";
  public static final String DEFAULT_CREATE_DATE = "";
  public static final String DEFAULT_MODEL = "";
  public static final String DEFAULT_MEMORY_SIZE = "";
  public static final String DEFAULT_SD_SIZE = "";
  public static final String DEFAULT_RESIDUAL_MEMORY_SIZE = "";
  public static final String DEFAULT_RESIDUAL_SD_SIZE = "";
  public static final String DEFAULT_NETWORK = "";
  public static final String DEFAULT_OPERATOR = "";
  public static final String DEFAULT_IP = "";
  public static final String DEFAULT_POI = "";
  public static final Boolean DEFAULT_IS_ROOT = false;

  /**
   * Tags, not declaration order, identify fields on the wire, so each number must match the schema
   * the readers of these bytes use. Renumbering or reusing a tag makes data decode into the wrong
   * field.
   */
  @ProtoField(tag = 1, type = STRING)
  public final String udid;

  @ProtoField(tag = 2, type = STRING)
  public final String platform;

  @ProtoField(tag = 3, type = STRING)
  public final String os;

  @ProtoField(tag = 4, type = STRING)
  public final String version;

  @ProtoField(tag = 5, type = STRING)
  public final String android_source;

  @ProtoField(tag = 6, type = STRING)
  public final String windows_source;

  @ProtoField(tag = 7, type = STRING)
  public final String create_date;

  @ProtoField(tag = 8, type = STRING)
  public final String model;

  @ProtoField(tag = 9, type = STRING)
  public final String memory_size;

  @ProtoField(tag = 10, type = STRING)
  public final String sd_size;

  @ProtoField(tag = 11, type = STRING)
  public final String residual_memory_size;

  @ProtoField(tag = 12, type = STRING)
  public final String residual_sd_size;

  @ProtoField(tag = 13, type = STRING)
  public final String network;

  @ProtoField(tag = 14, type = STRING)
  public final String operator;

  @ProtoField(tag = 15, type = STRING)
  public final String ip;

  @ProtoField(tag = 16, type = STRING)
  public final String poi;

  /**
   * Boxed, so it has three states: null when unset, true and false. equals and hashCode treat null
   * as a value of its own, distinct from false.
   */
  @ProtoField(tag = 17, type = BOOL)
  public final Boolean is_root;

  /**
   * Private, so instances come only from Builder.build(). The seventeen values are taken from the
   * builder by reference.
   */
  private CommonPackage(Builder builder) {
    super(builder);
    this.udid = builder.udid;
    this.platform = builder.platform;
    this.os = builder.os;
    this.version = builder.version;
    this.android_source = builder.android_source;
    this.windows_source = builder.windows_source;
    this.create_date = builder.create_date;
    this.model = builder.model;
    this.memory_size = builder.memory_size;
    this.sd_size = builder.sd_size;
    this.residual_memory_size = builder.residual_memory_size;
    this.residual_sd_size = builder.residual_sd_size;
    this.network = builder.network;
    this.operator = builder.operator;
    this.ip = builder.ip;
    this.poi = builder.poi;
    this.is_root = builder.is_root;
  }

  @Override
  public boolean equals(Object other) {
    // An identity check comes first. instanceof is false for null, so a null argument returns
    // false.
    if (other == this) return true;
    if (!(other instanceof CommonPackage)) return false;
    CommonPackage o = (CommonPackage) other;
    // Compares the fields pair by pair with the inherited two-argument equals helper and stops at
    // the first mismatch. Two separately built messages with the same values are equal.
    return equals(udid, o.udid)
        && equals(platform, o.platform)
        && equals(os, o.os)
        && equals(version, o.version)
        && equals(android_source, o.android_source)
        && equals(windows_source, o.windows_source)
        && equals(create_date, o.create_date)
        && equals(model, o.model)
        && equals(memory_size, o.memory_size)
        && equals(sd_size, o.sd_size)
        && equals(residual_memory_size, o.residual_memory_size)
        && equals(residual_sd_size, o.residual_sd_size)
        && equals(network, o.network)
        && equals(operator, o.operator)
        && equals(ip, o.ip)
        && equals(poi, o.poi)
        && equals(is_root, o.is_root);
  }

  @Override
  public int hashCode() {
    // hashCode is the inherited cache field, and 0 means not yet computed. A message whose fields
    // fold to 0, such as all null, is recomputed on every call, which gives the same result each
    // time.
    int result = hashCode;
    if (result == 0) {
      // Each step multiplies the running value by 37 and adds the next field's hash, with null
      // counting as 0, and int overflow wraps. Example: with only platform = "a" set, udid gives
      // 0, then 0*37+97 = 97, and 97 is then multiplied by 37 once for each of the fifteen later
      // null fields.
      result = udid != null ? udid.hashCode() : 0;
      result = result * 37 + (platform != null ? platform.hashCode() : 0);
      result = result * 37 + (os != null ? os.hashCode() : 0);
      result = result * 37 + (version != null ? version.hashCode() : 0);
      result = result * 37 + (android_source != null ? android_source.hashCode() : 0);
      result = result * 37 + (windows_source != null ? windows_source.hashCode() : 0);
      result = result * 37 + (create_date != null ? create_date.hashCode() : 0);
      result = result * 37 + (model != null ? model.hashCode() : 0);
      result = result * 37 + (memory_size != null ? memory_size.hashCode() : 0);
      result = result * 37 + (sd_size != null ? sd_size.hashCode() : 0);
      result = result * 37 + (residual_memory_size != null ? residual_memory_size.hashCode() : 0);
      result = result * 37 + (residual_sd_size != null ? residual_sd_size.hashCode() : 0);
      result = result * 37 + (network != null ? network.hashCode() : 0);
      result = result * 37 + (operator != null ? operator.hashCode() : 0);
      result = result * 37 + (ip != null ? ip.hashCode() : 0);
      result = result * 37 + (poi != null ? poi.hashCode() : 0);
      result = result * 37 + (is_root != null ? is_root.hashCode() : 0);
      // Concurrent first callers may each compute the value, but every one stores the same result
      // from the same final fields.
      hashCode = result;
    }
    return result;
  }

  /**
   * Mutable, unsynchronized staging object. Its public fields can be assigned directly or through
   * the setters. One builder can be built several times, and each build() captures the values it
   * holds at that moment.
   */
  public static final class Builder extends Message.Builder<CommonPackage> {

    public String udid;
    public String platform;
    public String os;
    public String version;
    public String android_source;
    public String windows_source;
    public String create_date;
    public String model;
    public String memory_size;
    public String sd_size;
    public String residual_memory_size;
    public String residual_sd_size;
    public String network;
    public String operator;
    public String ip;
    public String poi;
    public Boolean is_root;

    public Builder() {
    }

    /**
     * A null message leaves every field null, the same as the no-argument constructor. Otherwise
     * all seventeen values carry over, so a variant only needs setters for the fields that change.
     */
    public Builder(CommonPackage message) {
      super(message);
      if (message == null) return;
      this.udid = message.udid;
      this.platform = message.platform;
      this.os = message.os;
      this.version = message.version;
      this.android_source = message.android_source;
      this.windows_source = message.windows_source;
      this.create_date = message.create_date;
      this.model = message.model;
      this.memory_size = message.memory_size;
      this.sd_size = message.sd_size;
      this.residual_memory_size = message.residual_memory_size;
      this.residual_sd_size = message.residual_sd_size;
      this.network = message.network;
      this.operator = message.operator;
      this.ip = message.ip;
      this.poi = message.poi;
      this.is_root = message.is_root;
    }

    /**
     * Each setter stores its argument, where null clears the field, and returns this so calls
     * chain, e.g. new Builder().udid(u).os(o).build().
     */
    public Builder udid(String udid) {
      this.udid = udid;
      return this;
    }

    public Builder platform(String platform) {
      this.platform = platform;
      return this;
    }

    public Builder os(String os) {
      this.os = os;
      return this;
    }

    public Builder version(String version) {
      this.version = version;
      return this;
    }

    public Builder android_source(String android_source) {
      this.android_source = android_source;
      return this;
    }

    public Builder windows_source(String windows_source) {
      this.windows_source = windows_source;
      return this;
    }

    public Builder create_date(String create_date) {
      this.create_date = create_date;
      return this;
    }

    public Builder model(String model) {
      this.model = model;
      return this;
    }

    public Builder memory_size(String memory_size) {
      this.memory_size = memory_size;
      return this;
    }

    public Builder sd_size(String sd_size) {
      this.sd_size = sd_size;
      return this;
    }

    public Builder residual_memory_size(String residual_memory_size) {
      this.residual_memory_size = residual_memory_size;
      return this;
    }

    public Builder residual_sd_size(String residual_sd_size) {
      this.residual_sd_size = residual_sd_size;
      return this;
    }

    public Builder network(String network) {
      this.network = network;
      return this;
    }

    public Builder operator(String operator) {
      this.operator = operator;
      return this;
    }

    public Builder ip(String ip) {
      this.ip = ip;
      return this;
    }

    public Builder poi(String poi) {
      this.poi = poi;
      return this;
    }

    public Builder is_root(Boolean is_root) {
      this.is_root = is_root;
      return this;
    }

    @Override
    public CommonPackage build() {
      return new CommonPackage(this);
    }
  }
}
