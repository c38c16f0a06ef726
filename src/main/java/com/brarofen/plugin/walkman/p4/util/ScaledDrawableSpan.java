package com.brarofen.plugin.walkman.p4.util;

import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

// Scales the drawable to the given height, keeping its aspect ratio.
final class ScaledDrawableSpan extends DynamicDrawableSpan {
  Drawable drawable;
  int height;

  @Override
  public Drawable getDrawable() {
    // The width is scaled by the same factor as the height. For example, with height 40 and an
    // intrinsic size of 200x100, the bounds become 80x40.
    float height = this.height;
    float w = this.drawable.getIntrinsicWidth() * height / this.drawable
        .getIntrinsicHeight();
    this.drawable.setBounds(0, 0, (int) w, (int) height);
    return this.drawable;
  }
}
