/*
 * Holds a target view, a fade flag and a start time from construction; when the load returns, it
 * marks the view's load finished and then applies the bitmap with those values.
 */
package app.core;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.brarofen.image.view.AsyncImageView;

/**
 * Each instance serves one load for one view, so its three fields are fixed at construction.
 */
public class AsyncImageLoadCallbackA implements BitmapLoadCallback {
  final AsyncImageView view;
  final boolean fade;
  final long startTime;

  public AsyncImageLoadCallbackA(AsyncImageView view, boolean fade, long startTime) {
    this.view = view;
    this.fade = fade;
    this.startTime = startTime;
  }

  @Override
  public void onBitmapLoaded(Bitmap bitmap, boolean fromCache) {
    AsyncImageView.setLoadStatus(view, AsyncTask.Status.FINISHED);
    AsyncImageView.applyBitmap(view,bitmap, fromCache, fade,
        startTime);
  }
}
