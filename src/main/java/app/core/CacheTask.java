package app.core;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

/**
 * Reads the request's URL from the disk cache alone, without the network, and hands the bitmap
 * (null when not cached) to the request's callback.
 */
class CacheTask implements Callable<Bitmap> {
  final ImageLoader2.CacheRequest request;

  CacheTask(ImageLoader2.CacheRequest request) {
    this.request = request;
  }

  @Override
  public Bitmap call() {
    Bitmap bitmap = request.owner().requestQueue.fromCache(request.key);
    request.callback.onBitmapLoaded(bitmap);
    return bitmap;
  }
}
