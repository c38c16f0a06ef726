package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;

import java.util.concurrent.ExecutionException;

/**
 * Loads bitmaps through the image loader's request queue, so they come from and go to its disk
 * cache. fetch blocks until the bitmap is there and must not run on the main thread, where the
 * queue delivers.
 */
class BitmapRequestQueue {

  private final RequestQueue queue;

  BitmapRequestQueue(RequestQueue queue) {
    this.queue = queue;
  }

  /** The bitmap of url, scaled to fit maxWidth x maxHeight (0 = any); null when it fails. */
  Bitmap fetch(String url, int maxWidth, int maxHeight) throws InterruptedException {
    RequestFuture<Bitmap> future = RequestFuture.newFuture();
    ImageRequest request = newRequest(url, maxWidth, maxHeight, future, future);
    future.setRequest(request);
    queue.add(request);
    try {
      return future.get();
    } catch (ExecutionException e) {
      return null;
    }
  }

  /** The bitmap of url from the disk cache alone; null when it is not there. */
  Bitmap fromCache(String url) {
    Cache.Entry entry = queue.getCache().get(newRequest(url, 0, 0, null, null).getCacheKey());
    if (entry == null || entry.data == null) {
      return null;
    }
    return BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
  }

  /** Loads url into the disk cache; nobody waits for the bitmap. */
  void prefetch(String url) {
    RequestFuture<Bitmap> unread = RequestFuture.newFuture();
    queue.add(newRequest(url, 0, 0, unread, unread));
  }

  private static ImageRequest newRequest(String url, int maxWidth, int maxHeight,
      Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
    return new ImageRequest(url, listener, maxWidth, maxHeight, ImageView.ScaleType.CENTER_INSIDE,
        Bitmap.Config.RGB_565, errorListener);
  }
}
