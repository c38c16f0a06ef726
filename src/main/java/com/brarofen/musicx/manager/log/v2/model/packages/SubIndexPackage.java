/*
 * Immutable Wire protobuf message that carries one optional INT32 field, sub_index, under tag 1.
 * Instances are made through the nested Builder, whose build() passes itself to the private
 * constructor, which copies the value into the final field. equals and the cached hashCode depend
 * only on that one value.
 */
package com.brarofen.musicx.manager.log.v2.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SubIndexPackage extends Message {

  /**
   * build() does not apply this default, so a message built without calling sub_index(...) holds
   * null, not 0.
   */
  public static final Integer DEFAULT_SUB_INDEX = Integer.valueOf(0);

  /**
   * @type INT32
   */
  @ProtoField(tag = 1, type = Datatype.INT32)
  public final Integer sub_index;

  private SubIndexPackage(Builder builder) {
    super(builder);
    sub_index = builder.sub_index;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SubIndexPackage)) return false;
    return equals(sub_index, ((SubIndexPackage) other).sub_index);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    return result != 0 ? result : (hashCode = sub_index != null ? sub_index.hashCode() : 0);
  }

  public static final class Builder extends Message.Builder<SubIndexPackage> {

    public Integer sub_index;

    public Builder() {
      super();
    }

    public Builder(SubIndexPackage message) {
      super(message);
      if (message == null) return;
      this.sub_index = message.sub_index;
    }

    /**
     * @type INT32
     */
    public Builder sub_index(Integer sub_index) {
      this.sub_index = sub_index;
      return this;
    }

    @Override
    public SubIndexPackage build() {
      return new SubIndexPackage(this);
    }
  }
}
