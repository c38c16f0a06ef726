/*
 * Loads bitmaps through a RequestQueue from the main thread, keyed by URL plus the requested width
 * and height. A cache hit is answered at once. A miss gives the listener an empty container, then
 * joins the BatchRequest already in flight for that key or starts a new ImageRequest2.
 * deliverBitmap and deliverError move a finished batch from inFlightRequests to readyRequests and
 * schedule one delayed NotifyResultRunnable on the main handler for every ready batch.
 * cancelRequest takes a container back out of whichever map holds its batch.
 */
package app.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.LinkedList;

public class ImageLoader {
	public class ImageContainer {

		/**
		 * Containers from a cache hit have no listener or key, so cancelling them does nothing.
		 */
		public void cancelRequest() {
			if (listener == null) {
				return;
			}
			BatchRequest bat = inFlightRequests.get(cacheKey);
			if (bat != null) {
				// When the last container leaves an in-flight batch, the batch is forgotten, so a
				// later request for the same key starts over.
				if (bat.removeResponse(this))
					inFlightRequests.remove(cacheKey);
			} else {
				// A finished batch stays in readyRequests until delivery, so the container is
				// looked for there next.
				bat = readyRequests.get(cacheKey);
				if (bat != null) {
					bat.removeResponse(this);
					if (bat.responses.size() == 0)
						readyRequests.remove(cacheKey);
				}
			}
			return;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public String getRequestUrl() {
			return requestUrl;
		}

		Bitmap bitmap;
		private final String requestUrl;
		private final String cacheKey;
		final ImageListener listener;

		public ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey,
				ImageLoader.ImageListener listener) {
			this.bitmap = bitmap;
			this.requestUrl = requestUrl;
			this.cacheKey = cacheKey;
			this.listener = listener;
		}
	}

	public interface ImageCache {

		public abstract Bitmap getBitmap(String s);

		public abstract void putBitmap(String s, Bitmap bitmap);
	}

	public interface ImageListener extends ResponseCallbacks.ErrorListener {

		public abstract void onResponse(ImageLoader.ImageContainer imagecontainer,
				boolean flag);
	}

	public ImageLoader(RequestQueue requestqueue, ImageCache imagecache) {
		// Batches that finish within 100 ms of the first one share a single scheduled runnable.
		batchDelayMs = 100;
		inFlightRequests = new HashMap<>();
		readyRequests = new HashMap<>();
		mainHandler = new Handler(Looper.getMainLooper());
		requestQueue = requestqueue;
		cache = imagecache;
	}

	public ImageContainer getImage(String requestUrl,
			ImageListener listener) {
		return getImageWithSize(requestUrl, listener, 0, 0);
	}

	public ImageContainer getImageWithSize(String requestUrl, ImageListener listener,
			int i, int j) {
		// The maps are plain HashMaps used without locking, so every entry point must run on the
		// main thread.
		checkMainThread();
		// Example: img.png at 100 by 50 gives the key #W100#H50img.png; getImage passes 0, 0,
		// which gives #W0#H0img.png.
		String cacheKey = buildCacheKey(requestUrl, i, j);
		Bitmap bitmap = cache.getBitmap(cacheKey);
		if (bitmap != null) {
			ImageContainer cachedContainer = new ImageContainer(bitmap, requestUrl, null, null);
			
			listener.onResponse(cachedContainer, true);
			return cachedContainer;
		}
		ImageContainer imagecontainer = new ImageContainer(null, requestUrl, cacheKey, listener);
		// The listener is told about the miss at once with a null bitmap, before any network work
		// starts.
		listener.onResponse(imagecontainer, true);
		// Join a request for the same key that is already running
		BatchRequest batchrequest = inFlightRequests.get(cacheKey);
		if (batchrequest != null) {
			batchrequest.addResponse(imagecontainer);
			return imagecontainer;
		}
		// Bitmaps are decoded as RGB_565, and both the listener and the error adapter are bound to
		// this cache key.
		ImageRequest2 request = new ImageRequest2(requestUrl, new ResponseListener(this, cacheKey), i, j,
				android.graphics.Bitmap.Config.RGB_565, new RequestErrorAdapter(this, cacheKey));
		requestQueue.add(request);
		inFlightRequests.put(cacheKey, new BatchRequest(request, imagecontainer));
		return imagecontainer;
	}

	private void checkMainThread() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException(
					"ImageLoader must be invoked from the main thread.");
		} else {
			return;
		}
	}

	// The cache key combines the requested size with the URL
	private static String buildCacheKey(String s, int i, int j) {
		return (new StringBuilder(s.length() + 12)).append("#W").append(i).append("#H")
				.append(j).append(s).toString();
	}

	final void deliverBitmap(String s, Bitmap bitmap) {
		cache.putBitmap(s, bitmap);
		// The cache is filled even when every container was cancelled and no batch remains.
		BatchRequest batchrequest = inFlightRequests.remove(s);
		if (batchrequest != null) {
			batchrequest.bitmap = bitmap;
			enqueueBatch(s, batchrequest, null);
		}
	}

	final void deliverError(String s, VolleyError volleyerror) {
		BatchRequest batchrequest = inFlightRequests.remove(s);
		if (batchrequest != null)
			enqueueBatch(s, batchrequest, volleyerror);
	}

	// Finished batches are delivered together after a short delay
	private void enqueueBatch(String s, BatchRequest batchrequest, VolleyError volleyerror) {
		// Each batch keeps its own outcome, since one runnable delivers every ready batch.
		batchrequest.error = volleyerror;
		readyRequests.put(s, batchrequest);
		// Only one runnable is pending at a time; batches that finish meanwhile just join
		// readyRequests.
		if (batchRunnable == null) {
			batchRunnable = new NotifyResultRunnable(this, volleyerror);
			mainHandler.postDelayed(batchRunnable, batchDelayMs);
		}
	}

	private int batchDelayMs;
	private final ImageCache cache;
	private final HashMap<String, BatchRequest> inFlightRequests;
	/**
	 * readyRequests and batchRunnable are package-private, and NotifyResultRunnable is handed this
	 * loader.
	 */
	final HashMap<String, BatchRequest> readyRequests;
	private final RequestQueue requestQueue;
	Runnable batchRunnable;
	private final Handler mainHandler;

	/**
	 * Groups every container waiting on one Request; bitmap or error holds its outcome once it is
	 * finished.
	 */
	class BatchRequest {

		public void addResponse(ImageContainer imagecontainer) {
			responses.add(imagecontainer);
		}

		/**
		 * Returns true only when this removal leaves no containers, and in that case ᐝ is also
		 * called on the request.
		 */
		public boolean removeResponse(ImageContainer imagecontainer) {
			responses.remove(imagecontainer);
			if (responses.size() == 0) {
				request.ᐝ();
				return true;
			} else {
				return false;
			}
		}

		final LinkedList<ImageContainer> responses;
		Bitmap bitmap;
		VolleyError error;
		private final Request<?> request;

		public BatchRequest(Request<?> request, ImageContainer imagecontainer) {
			responses = new LinkedList<>();
			this.request = request;
			responses.add(imagecontainer);
		}

	}

}
