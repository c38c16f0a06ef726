/*
 * Stores an image view, a fade flag and a start time, then on load completion records the finished
 * status on the view and applies the bitmap, passing the cache flag through.
 */
package app.core;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.brarofen.image.view.AsyncImageView;

public class AsyncImageLoadCallbackD implements BitmapLoadCallback {
  final AsyncImageView view;
  final boolean fade;
  final long startTime;

  public AsyncImageLoadCallbackD(AsyncImageView view, boolean fade, long startTime) {
    this.view = view;
    this.fade = fade;
    this.startTime = startTime;
  }

  @Override
  public void onBitmapLoaded(Bitmap bitmap, boolean fromCache) {
    // Status first, then the bitmap, as in the other load callbacks.
    AsyncImageView.setLoadStatus(view, AsyncTask.Status.FINISHED);
    AsyncImageView.applyBitmap(view, bitmap, fromCache, fade,
        startTime);
  }
}
