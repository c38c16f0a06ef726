package app.core;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

/**
 * Puts a bitmap decoded from a resource into the loader's memory cache.
 */
class ResourceCacheTask implements Callable<Bitmap> {
  final ImageLoader2 owner;
  final String key;
  final Bitmap bitmap;

  ResourceCacheTask(ImageLoader2 owner, String key, Bitmap bitmap) {
    this.owner = owner;
    this.key = key;
    this.bitmap = bitmap;
  }

  @Override
  public Bitmap call() {
    owner.memoryCache.putBitmap(key, bitmap);
    return bitmap;
  }
}
