/*
 * Runnable that, when run, hands its bitmap and timestamp to AsyncImageView.applyBitmap for the
 * given view, passing true and false as the two flags.
 */
package app.core;

import android.graphics.Bitmap;

import com.brarofen.image.view.AsyncImageView;

public class ImageSetTask implements Runnable {

  final AsyncImageView view;
  final Bitmap bitmap;
  final long timestamp;

  public ImageSetTask(AsyncImageView view, Bitmap bitmap, long timestamp) {
    this.view = view;
    this.bitmap = bitmap;
    this.timestamp = timestamp;
  }

  @Override
  public void run() {
    AsyncImageView.applyBitmap(view, bitmap, true, false, timestamp);
  }
}
