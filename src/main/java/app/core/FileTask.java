package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.concurrent.Callable;

/**
 * Decodes the image file the request's key names and hands it (null when unreadable) to the
 * request's callback.
 */
class FileTask implements Callable<Bitmap> {
  final ImageLoader2.FileRequest request;

  FileTask(ImageLoader2.FileRequest request) {
    this.request = request;
  }

  @Override
  public Bitmap call() {
    Bitmap bitmap = BitmapFactory.decodeFile(request.key);
    request.callback.onBitmapLoaded(bitmap);
    return bitmap;
  }
}
