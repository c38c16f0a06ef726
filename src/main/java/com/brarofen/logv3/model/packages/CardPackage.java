package com.brarofen.logv3.model.packages;

import com.squareup.wire.Message;

/**
 * Marks the card a view belongs to; it carries no fields.
 */
public final class CardPackage extends Message {

  private CardPackage(Builder builder) {
    super(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CardPackage)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  public static final class Builder extends Message.Builder<CardPackage> {

    public Builder() {
    }

    public Builder(CardPackage message) {
      super(message);
    }

    @Override
    public CardPackage build() {
      return new CardPackage(this);
    }
  }
}
