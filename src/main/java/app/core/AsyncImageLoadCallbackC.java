/*
 * Binds one image view, a fade choice and a start time to a load result; the result handler sets
 * the view's load status to finished and then applies the bitmap.
 */
package app.core;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.brarofen.image.view.AsyncImageView;

public class AsyncImageLoadCallbackC implements BitmapLoadCallback {
  final AsyncImageView view;
  final boolean fade;
  final long startTime;

  public AsyncImageLoadCallbackC(AsyncImageView view, boolean fade, long startTime) {
    this.view = view;
    this.fade = fade;
    this.startTime = startTime;
  }

  @Override
  public void onBitmapLoaded(Bitmap bitmap, boolean fromCache) {
    // The cache flag passes straight through to applyBitmap together with the stored fade and
    // start time.
    AsyncImageView.setLoadStatus(view, AsyncTask.Status.FINISHED);
    AsyncImageView.applyBitmap(view, bitmap, fromCache, fade,
        startTime);
  }
}
