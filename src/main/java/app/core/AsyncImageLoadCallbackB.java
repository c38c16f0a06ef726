/*
 * Keeps the view, fade flag and start time given at construction, and on a loaded bitmap first
 * marks the view's status finished and then applies the bitmap with the cache flag.
 */
package app.core;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.brarofen.image.view.AsyncImageView;

public class AsyncImageLoadCallbackB implements BitmapLoadCallback {
  final AsyncImageView view;
  final boolean fade;
  final long startTime;

  public AsyncImageLoadCallbackB(AsyncImageView view, boolean fade, long startTime) {
    this.view = view;
    this.fade = fade;
    this.startTime = startTime;
  }

  @Override
  public void onBitmapLoaded(Bitmap bitmap, boolean fromCache) {
    // The status is marked finished before the bitmap is applied.
    AsyncImageView.setLoadStatus(view, AsyncTask.Status.FINISHED);
    AsyncImageView.applyBitmap(view, bitmap, fromCache, fade,
        startTime);
  }
}
