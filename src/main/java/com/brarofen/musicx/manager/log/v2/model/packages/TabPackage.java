/*
 * Immutable Wire protobuf message that holds a single optional INT32 unread_num under tag 1. The
 * nested Builder collects the value, and build() hands itself to the private constructor, which
 * copies it into the final field. equals and hashCode use only that field.
 */
package com.brarofen.musicx.manager.log.v2.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class TabPackage extends Message {

  public static final Integer DEFAULT_UNREAD_NUM = Integer.valueOf(0);

  /**
   * @type INT32
   */
  @ProtoField(tag = 1, type = Datatype.INT32)
  public final Integer unread_num;

  private TabPackage(Builder builder) {
    super(builder);
    unread_num = builder.unread_num;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof TabPackage)) return false;
    return equals(unread_num, ((TabPackage) other).unread_num);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed. A null
    // or zero count therefore yields 0 and is recomputed on every call.
    return result != 0 ? result : (hashCode = unread_num != null ? unread_num.hashCode() : 0);
  }

  public static final class Builder extends Message.Builder<TabPackage> {

    public Integer unread_num;

    public Builder() {
      super();
    }

    public Builder(TabPackage message) {
      super(message);
      if (message == null) return;
      this.unread_num = message.unread_num;
    }

    /**
     * @type INT32
     */
    public Builder unread_num(Integer unread_num) {
      this.unread_num = unread_num;
      return this;
    }

    @Override
    public TabPackage build() {
      return new TabPackage(this);
    }
  }
}
