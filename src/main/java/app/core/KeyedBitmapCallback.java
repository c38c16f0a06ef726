/*
 * Bitmap callback that remembers the key it was created for, and passes each loaded bitmap back to
 * the owning loader together with that key.
 */
package app.core;

import android.graphics.Bitmap;

class KeyedBitmapCallback implements ImageLoader2.BitmapCallback {
  final ImageLoader2 owner;

  final String key;

  KeyedBitmapCallback(ImageLoader2 owner, String key) {
    this.owner = owner;
    this.key = key;
  }

  @Override
  public void onBitmapLoaded(Bitmap bitmap) {
    owner.deliverBitmap(key, bitmap);
  }
}
