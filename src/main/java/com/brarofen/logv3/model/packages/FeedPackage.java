package com.brarofen.logv3.model.packages;

import com.squareup.wire.Message;

/**
 * Marks the feed a view belongs to; it carries no fields.
 */
public final class FeedPackage extends Message {

  private FeedPackage(Builder builder) {
    super(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof FeedPackage)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  public static final class Builder extends Message.Builder<FeedPackage> {

    public Builder() {
    }

    public Builder(FeedPackage message) {
      super(message);
    }

    @Override
    public FeedPackage build() {
      return new FeedPackage(this);
    }
  }
}
