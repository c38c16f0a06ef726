/*
 * Immutable Wire protobuf message with six optional string fields. A Builder collects the values
 * through chained setters or from an existing message, and build() copies them by reference into
 * final fields. equals compares those fields pair by pair, and hashCode folds them into a value
 * cached on the instance.
 */
package com.brarofen.musicx.manager.log.v2.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;

public final class FromPackage extends Message {

  public static final String DEFAULT_FROM_ELEMENT = "";
  public static final String DEFAULT_FROM_NAME = "";
  public static final String DEFAULT_FROM_ACTION = "";
  public static final String DEFAULT_FROM_MODULE = "";
  public static final String DEFAULT_FROM_URL = "";
  public static final String DEFAULT_FROM_URL_NORMALIZE = "";

  @ProtoField(tag = 1, type = STRING)
  public final String from_element;

  @ProtoField(tag = 2, type = STRING)
  public final String from_name;

  @ProtoField(tag = 3, type = STRING)
  public final String from_action;

  @ProtoField(tag = 4, type = STRING)
  public final String from_module;

  @ProtoField(tag = 5, type = STRING)
  public final String from_url;

  /**
   * Tag 7 follows tag 5, and no field here uses tag 6. Tags rather than declaration order identify
   * fields on the wire, so this number must match the readers' schema.
   */
  @ProtoField(tag = 7, type = STRING)
  public final String from_url_normalize;

  private FromPackage(Builder builder) {
    super(builder);
    this.from_element = builder.from_element;
    this.from_name = builder.from_name;
    this.from_action = builder.from_action;
    this.from_module = builder.from_module;
    this.from_url = builder.from_url;
    this.from_url_normalize = builder.from_url_normalize;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof FromPackage)) return false;
    FromPackage o = (FromPackage) other;
    return equals(from_element, o.from_element)
        && equals(from_name, o.from_name)
        && equals(from_action, o.from_action)
        && equals(from_module, o.from_module)
        && equals(from_url, o.from_url)
        && equals(from_url_normalize, o.from_url_normalize);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Each step is the previous value times 37 plus the field's hash, with null counting as 0.
      // With only from_name = "a" set, the steps give 0, 97, 3589, 132793, 4913341 and finally
      // 181793617. A result of 0 is treated as not yet computed, so it is recomputed on every
      // call.
      result = from_element != null ? from_element.hashCode() : 0;
      result = result * 37 + (from_name != null ? from_name.hashCode() : 0);
      result = result * 37 + (from_action != null ? from_action.hashCode() : 0);
      result = result * 37 + (from_module != null ? from_module.hashCode() : 0);
      result = result * 37 + (from_url != null ? from_url.hashCode() : 0);
      result = result * 37 + (from_url_normalize != null ? from_url_normalize.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<FromPackage> {

    public String from_element;
    public String from_name;
    public String from_action;
    public String from_module;
    public String from_url;
    public String from_url_normalize;

    public Builder() {
    }

    /**
     * A null message yields an empty builder. Otherwise the six values are copied, so fields left
     * untouched carry over into the next build().
     */
    public Builder(FromPackage message) {
      super(message);
      if (message == null) return;
      this.from_element = message.from_element;
      this.from_name = message.from_name;
      this.from_action = message.from_action;
      this.from_module = message.from_module;
      this.from_url = message.from_url;
      this.from_url_normalize = message.from_url_normalize;
    }

    public Builder from_element(String from_element) {
      this.from_element = from_element;
      return this;
    }

    public Builder from_name(String from_name) {
      this.from_name = from_name;
      return this;
    }

    public Builder from_action(String from_action) {
      this.from_action = from_action;
      return this;
    }

    public Builder from_module(String from_module) {
      this.from_module = from_module;
      return this;
    }

    public Builder from_url(String from_url) {
      this.from_url = from_url;
      return this;
    }

    public Builder from_url_normalize(String from_url_normalize) {
      this.from_url_normalize = from_url_normalize;
      return this;
    }

    @Override
    public FromPackage build() {
      return new FromPackage(this);
    }
  }
}
