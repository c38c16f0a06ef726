package app.core;

import android.graphics.Bitmap;

/**
 * Delivers a bitmap that arrived in batch mode, once the delay is over.
 */
class DelayedDeliverRunnable implements Runnable {
  final ImageLoader2 owner;
  final String cacheKey;
  final Bitmap bitmap;

  DelayedDeliverRunnable(ImageLoader2 owner, String cacheKey, Bitmap bitmap) {
    this.owner = owner;
    this.cacheKey = cacheKey;
    this.bitmap = bitmap;
  }

  @Override
  public void run() {
    owner.deliverBitmap(cacheKey, bitmap);
  }
}
