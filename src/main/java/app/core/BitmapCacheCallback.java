/*
 * Load callback that stores each loaded bitmap in the given image cache under the key fixed at
 * construction.
 */
package app.core;

import android.graphics.Bitmap;

class BitmapCacheCallback implements ImageLoader.LoadCallback<Bitmap> {

  final String key;
  final ImageCache cache;

  BitmapCacheCallback(ImageCache cache, String key) {
    this.cache = cache;
    this.key = key;
  }

  @Override
  public void onLoaded(Bitmap bitmap) {
    cache.put(key, bitmap);
  }
}
