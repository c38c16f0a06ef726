package app.core;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

/**
 * Loads the request's URL scaled to fit its width and height through the disk cache and the
 * network and hands the bitmap (null when it fails) to the request's callback; a cancelled task
 * hands nothing.
 */
class SizedUrlTask implements Callable<Bitmap> {
  final ImageLoader2.SizedUrlRequest request;

  SizedUrlTask(ImageLoader2.SizedUrlRequest request) {
    this.request = request;
  }

  @Override
  public Bitmap call() throws InterruptedException {
    Bitmap bitmap = request.owner().requestQueue.fetch(request.key, request.width, request.height);
    request.callback.onBitmapLoaded(bitmap);
    return bitmap;
  }
}
