package app.core;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Hands the outcome of a loader request to its callback: the bitmap once it is there, null when
 * the load fails. The first, immediate answer without a bitmap only means the load has begun.
 */
class LoaderListener implements ImageLoader.ImageListener {
  final ImageLoader2.LoaderRequest request;

  LoaderListener(ImageLoader2.LoaderRequest request) {
    this.request = request;
  }

  @Override
  public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
    if (isImmediate && container.getBitmap() == null) {
      return;
    }
    request.callback.onBitmapLoaded(container.getBitmap());
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    request.callback.onBitmapLoaded(null);
  }
}
