package app.core;

import android.graphics.Bitmap;

/**
 * Delivers a loaded bitmap on the main thread, where the loader's request maps are kept.
 */
class DeliverRunnable implements Runnable {
  final ImageLoader2 owner;
  final String cacheKey;
  final Bitmap bitmap;

  DeliverRunnable(ImageLoader2 owner, String cacheKey, Bitmap bitmap) {
    this.owner = owner;
    this.cacheKey = cacheKey;
    this.bitmap = bitmap;
  }

  @Override
  public void run() {
    owner.deliverBitmap(cacheKey, bitmap);
  }
}
