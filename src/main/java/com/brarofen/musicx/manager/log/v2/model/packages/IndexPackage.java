/*
 * Immutable Wire protobuf message holding one optional 32-bit integer under tag 1. It is built
 * through its Builder, and equality and hashing depend only on that value.
 */
package com.brarofen.musicx.manager.log.v2.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;

public final class IndexPackage extends Message {

  public static final Integer DEFAULT_INDEX = 0;

  /**
   * Boxed, so an unset index stays null and equals keeps it distinct from 0, even though both hash
   * to 0 below.
   */
  @ProtoField(tag = 1, type = INT32)
  public final Integer index;

  private IndexPackage(Builder builder) {
    super(builder);
    this.index = builder.index;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof IndexPackage)) return false;
    IndexPackage o = (IndexPackage) other;
    return equals(index, o.index);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Integer.hashCode is the value itself, so index 5 hashes to 5. Index 0 or null gives 0,
      // which leaves the cache empty, so the value is recomputed on each call.
      result = index != null ? index.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<IndexPackage> {

    public Integer index;

    public Builder() {
    }

    public Builder(IndexPackage message) {
      super(message);
      if (message == null) return;
      this.index = message.index;
    }

    public Builder index(Integer index) {
      this.index = index;
      return this;
    }

    @Override
    public IndexPackage build() {
      return new IndexPackage(this);
    }
  }
}
