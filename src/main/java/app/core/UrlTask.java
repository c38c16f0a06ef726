package app.core;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

/**
 * Loads the request's URL at full size through the disk cache and the network and hands the
 * bitmap (null when it fails) to the request's callback; a cancelled task hands nothing.
 */
class UrlTask implements Callable<Bitmap> {
  final ImageLoader2.UrlRequest request;

  UrlTask(ImageLoader2.UrlRequest request) {
    this.request = request;
  }

  @Override
  public Bitmap call() throws InterruptedException {
    Bitmap bitmap = request.owner().requestQueue.fetch(request.key, 0, 0);
    request.callback.onBitmapLoaded(bitmap);
    return bitmap;
  }
}
