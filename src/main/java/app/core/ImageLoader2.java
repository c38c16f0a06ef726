/*
 * Loads bitmaps from several sources, serves hits from an in-memory cache and shares one
 * underlying request among all callers asking for the same cache key. Each public load method
 * picks a RequestFactory. dispatchRequest then checks memoryCache, joins an entry in
 * inFlightRequests or batchRequests, or creates a Request2 and submits it. Results come back
 * through deliverBitmap, which moves to the main thread, caches the bitmap and parks the finished
 * PendingRequest in readyRequests for a ClearRunnable posted 100 ms later. The three request maps
 * are plain HashMaps that ImageContainer.cancel also touches, so callers of cancel need the main
 * thread as well.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.brarofen.base.http.HttpClientWrapper;
import com.brarofen.base.utils.ImageUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageLoader2 {

    /**
     * Requests collected while batchMode is on. They are not submitted by dispatchRequest. The
     * LinkedHashMap keeps the order they were queued in.
     */
    private final HashMap<String, PendingRequest> batchRequests = new LinkedHashMap<String, PendingRequest>();
    /**
     * Submitted requests still waiting for a bitmap, keyed by cache key. deliverBitmap removes an
     * entry when its result arrives.
     */
    private final HashMap<String, PendingRequest> inFlightRequests = new HashMap<String, PendingRequest>();
    /**
     * Finished requests whose bitmap is waiting to be handed out by the ClearRunnable scheduled in
     * scheduleDelivery.
     */
    final HashMap<String, PendingRequest> readyRequests = new HashMap<String, PendingRequest>();
    /**
     * Volley's ImageLoader built over a NoOpCache, so it always goes to the request queue and the
     * memory caching is done by memoryCache here instead.
     */
    private final ImageLoader cacheLoader;
    final BitmapMemoryCache memoryCache;
    final BitmapRequestQueue requestQueue;
    private final CachedBitmapExecutor executor;
    /**
     * When false, loadWithSize returns a container that has already received a null bitmap,
     * without any request.
     */
    private boolean enabled = true;
    /**
     * Switches dispatchRequest to collecting requests and deliverBitmap to delaying delivery by
     * 200 ms.
     */
    boolean batchMode = false;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while a ClearRunnable is posted, which stops scheduleDelivery from posting a second
     * one.
     */
    Runnable clearRunnable;
    /**
     * Optional Resources from the config. loadResourceBitmap uses them in place of the caller's
     * context when set.
     */
    private Resources resources;

    public ImageLoader2(Context context, ImageConfig config) {
        this(context, config, null);
    }

    public ImageLoader2(Context context, ImageConfig config, ByteArrayPool byteCache) {
        if (byteCache == null) {
            // Default pool of 128 * 1024 = 131072 bytes, reused by BasicNetwork for response
            // buffers.
            byteCache = new ByteArrayPool(128 * 1024);
        }

        // The thread count from config sizes both this executor and the Volley network
        // dispatchers.
        this.executor = new CachedBitmapExecutor(config.getThreadCount());
        this.memoryCache = new BitmapMemoryCache(config.getMemoryCacheSize());
        RequestQueue queue = createRequestQueue(context, config, byteCache);
        this.cacheLoader = createCacheLoader(queue, new NoOpCache());
        this.requestQueue = new BitmapRequestQueue(queue);
        this.resources = config.getResources();
    }

    private static RequestQueue createRequestQueue(Context context, ImageConfig config,
                                                   ByteArrayPool byteCache) {
        // Volley's disk cache lives in a "volley" subfolder of the configured cache path and is
        // capped at getMaxCacheBytes.
        File cacheDir = new File(config.getCachePath(), "volley");
        FileDiskCache cache = new FileDiskCache(cacheDir, config.getMaxCacheBytes());

        String userAgent = context.getPackageName();
        HttpStack stack;
        // API 9 and later use HttpURLConnection with FreeUrlBuilder rewriting each URL. Older
        // versions fall back to AndroidHttpClient, with the package name as user agent.
        if (Build.VERSION.SDK_INT >= 9) { // >= GINGERBREAD
            stack = new HurlStack(new FreeUrlBuilder());
        } else {
            stack = new HttpClientStack(HttpClientWrapper.newInstance(AndroidHttpClient.newInstance(userAgent)));
        }
        BasicNetwork network = new BasicNetwork(stack, byteCache);

        RequestQueue queue = new RequestQueue(cache, network, config.getThreadCount());
        // The queue is started here so that requests handed to it run as soon as they are added.
        queue.start();
        return queue;
    }

    private static ImageLoader createCacheLoader(RequestQueue queue, ImageLoader.ImageCache cache) {
        return new ImageLoader(queue, cache);
    }

    /**
     * The size goes in front of the key, so the same URL at different sizes is cached separately,
     * for example key "u", 100 by 50 gives "#W100#H50u".
     */
    static String buildCacheKey(String key, int width, int height) {
        return "#W" + width + "#H" + height + key;
    }

    /**
     * Guards the unsynchronized request maps and memoryCache lookups, which dispatchRequest
     * expects to use from the main thread only.
     */
    private static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }

    public ImageContainer load(String requestUrl) {
        return loadWithSize(requestUrl, null, 0, 0);
    }

    public ImageContainer loadWithListener(String requestUrl, BitmapLoadCallback listener) {
        return loadWithSize(requestUrl, listener, 0, 0);
    }

    public ImageContainer loadWithSize(String requestUrl, BitmapLoadCallback listener,
                                       int width, int height) {
        if (!enabled) {
            ImageContainer imageContainer = new ImageContainer(requestUrl, null, listener);
            imageContainer.setBitmap(null);
            return imageContainer;
        }
        // Width and height of 0 are used by load and loadWithListener.
        return dispatchRequest(requestUrl, listener, new ImageRequestFactory(this, requestUrl, width, height));
    }

    public ImageContainer loadSized(String requestUrl, BitmapLoadCallback listener, int maxWidth, int maxHeight) {
        return dispatchRequest(requestUrl, listener, new ResizeRequestFactory(this, requestUrl, maxWidth, maxHeight));
    }

    public ImageContainer loadFromNetwork(String requestUrl, BitmapLoadCallback callback) {
        return dispatchRequest(requestUrl, callback, new NamedRouteFactory(this, requestUrl));
    }

    public ImageContainer loadFromDisk(String requestUrl, BitmapLoadCallback callback) {
        return dispatchRequest(requestUrl, callback, new PlainSourceFactory(this, requestUrl));
    }

    public ImageContainer loadFromCache(String requestUrl, BitmapLoadCallback callback) {
        return dispatchRequest(requestUrl, callback, new DirectSourceFactory(this, requestUrl));
    }

    /**
     * Loads url into the disk cache ahead of its use; nothing is handed to the caller.
     */
    public void cacheImage(String url) {
        requestQueue.prefetch(url);
    }

    /**
     * Decodes a drawable into a bitmap and caches it under the resource id as a string, for
     * example id 2130837504 becomes key "2130837504".
     */
    public Bitmap loadResourceBitmap(Context context, int drawableId) {
        String key = String.valueOf(drawableId);
        if (memoryCache != null) {
            Bitmap memoryBitmap = memoryCache.getBitmap(key);
            if (memoryBitmap != null) {
                return memoryBitmap;
            }
        }

        Drawable drawable = null;
        try {
            if (resources != null) {
                drawable = resources.getDrawable(drawableId);
            } else {
                drawable = context.getResources().getDrawable(drawableId);
            }
        } catch (Resources.NotFoundException e) {
            // Resource not found
            e.printStackTrace();
            // A missing resource id gives null rather than an exception.
            return null;
        }
        Bitmap bitmap = ImageUtil.drawableToBitmap(drawable);
        if (bitmap != null) {
            // The bitmap goes into the cache through a task on the executor rather than inline,
            // and the caller gets it right away.
            executor.submitTask(new ResourceCacheTask(this, key, bitmap));
        }
        return bitmap;
    }

    private ImageContainer dispatchRequest(String requestUrl, BitmapLoadCallback listener, RequestFactory requestFactory) {
        checkMainThread();

        // Containers and requests are matched by this key, not by the URL, so two factories for
        // one URL with different sizes never share a request.
        final String cacheKey = requestFactory.getCacheKey();

        ImageContainer imageContainer = new ImageContainer(requestUrl, cacheKey, listener);
        Bitmap cachedBitmap = memoryCache.getBitmap(cacheKey);
        if (cachedBitmap != null) {
            // setBitmap calls the listener synchronously, so on a cache hit the callback runs
            // before this method returns.
            imageContainer.setBitmap(cachedBitmap);
            return imageContainer;
        }
        // On every cache miss the listener first receives a null bitmap with the second argument
        // true, before any request is made or joined.
        imageContainer.notifyFailed();

        PendingRequest pendingRequest = inFlightRequests.get(cacheKey);
        if (pendingRequest != null) {
            // A request already running for this key absorbs the new container, so only one load
            // happens per key.
            pendingRequest.addContainer(imageContainer);
            return imageContainer;
        }

        // The request is built before the batch lookup below. If a batch entry already exists,
        // this new request is discarded unsubmitted.
        Request2 request = requestFactory.createRequest(new KeyedBitmapCallback(this, cacheKey));

        if (batchMode) {
            pendingRequest = batchRequests.get(cacheKey);
            if (pendingRequest != null) {
                pendingRequest.addContainer(imageContainer);
                return imageContainer;
            }

            pendingRequest = new PendingRequest(request, imageContainer);
            batchRequests.put(cacheKey, pendingRequest);
        } else {
            // Submitted before it is recorded. A result arriving synchronously from submit would
            // therefore find no in-flight entry in deliverBitmap.
            request.submit();
            inFlightRequests.put(cacheKey, new PendingRequest(request, imageContainer));
        }

        return imageContainer;
    }

    /**
     * Returns a loaded bitmap, or null for a failure, to every container waiting on cacheKey. It
     * can be called from any thread.
     */
    final void deliverBitmap(final String cacheKey, final Bitmap bitmap) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Off the main thread, the same call is reposted to the main handler through
            // DeliverRunnable and this call returns.
            mainHandler.post(new DeliverRunnable(this, cacheKey, bitmap));
            return;
        }

        if (batchMode) {
            // 处于 batch mode 时，延时 200ms 再绑定
            mainHandler.postDelayed(new DelayedDeliverRunnable(this, cacheKey, bitmap), 200);
        } else {
            // 已在主线程：写入 memoryCache，再分发给等待中的请求
            if (bitmap != null) {
                // A null bitmap is not cached but is still recorded as the result below, so the
                // waiting containers are told about the failure.
                BitmapLoader.loadBitmap(memoryCache, cacheKey, bitmap);
            }

            // Removing the entry now means a later dispatchRequest for the key hits the memory
            // cache or starts a fresh request, instead of joining this finished one.
            PendingRequest pendingRequest = inFlightRequests.remove(cacheKey);
            if (pendingRequest != null) {
                pendingRequest.result = bitmap;
                scheduleDelivery(cacheKey, pendingRequest);
            }
        }
    }

    /**
     * Collects finished requests so that results arriving within the 100 ms window are handed out
     * by one ClearRunnable run.
     */
    private void scheduleDelivery(String cacheKey, PendingRequest request) {
        readyRequests.put(cacheKey, request);
        if (clearRunnable == null) {
            clearRunnable = new ClearRunnable(this);
            mainHandler.postDelayed(clearRunnable, 100);
        }
    }

    /**
     * Stands in for Volley's memory cache: every lookup misses and nothing is stored.
     */
    static class NoOpCache implements ImageLoader.ImageCache {
        private NoOpCache() {
        }

        @Override
        public Bitmap getBitmap(String key) {
            return null;
        }

        @Override
        public void putBitmap(String key, Bitmap bitmap) {

        }
    }

    /**
     * Ties one Request2 to every ImageContainer waiting on the same cache key, and holds the
     * bitmap once it is delivered.
     */
    static class PendingRequest {

        private final Request2 request;
        Bitmap result;
        final LinkedList<ImageContainer> containers = new LinkedList<ImageContainer>();

        public PendingRequest(Request2 request, ImageContainer container) {
            this.request = request;
            containers.add(container);
        }

        public void addContainer(ImageContainer container) {
            containers.add(container);
        }

        /**
         * When the last container leaves, the shared request is cancelled and true is returned, so
         * the caller can drop the map entry.
         */
        public boolean removeContainer(ImageContainer container) {
            containers.remove(container);
            if (containers.isEmpty()) {
                request.cancel();
                return true;
            }
            return false;
        }

    }

    /**
     * Inner class, so each request can reach the loader's executor and cacheLoader. Subclasses
     * decide how submit loads the bitmap and how cancel stops it.
     */
    abstract class Request2 {
        protected final int width;
        protected final int height;
        protected final BitmapCallback callback;

        Request2(BitmapCallback callback, int width, int height) {
            this.width = width;
            this.height = height;
            this.callback = callback;
        }

        abstract void submit();

        abstract void cancel();

        final ImageLoader2 owner() {
            return ImageLoader2.this;
        }
    }

    /**
     * Loads through Volley's ImageLoader, which fetches over the network with the disk cache and
     * scales to width and height.
     */
    class LoaderRequest extends Request2 {

        private final String key;
        private ImageLoader.ImageContainer handle;

        LoaderRequest(String key, int width, int height, BitmapCallback callback) {
            super(callback, width, height);
            this.key = key;
        }

        @Override
        void submit() {
            LoaderListener listener = new LoaderListener(this);
            // The handle is kept only for cancel. Before submit it is null, and cancel does
            // nothing.
            handle = cacheLoader.get(key, listener, width, height);
        }

        @Override
        void cancel() {
            if (handle != null) {
                handle.cancelRequest();
            }
        }
    }

    /**
     * The subclasses below each wrap their loading task in a FutureTask run on the shared
     * executor. They differ only in which task they build and in the size passed on.
     */
    class FileRequest extends Request2 {

        private FutureTask task;
        final String key;

        FileRequest(String key, BitmapCallback callback) {
            super(callback, 0, 0);
            this.key = key;
        }

        @Override
        void submit() {
            task = new FutureTask(new FileTask(this));
            executor.executeTask(task);
        }

        @Override
        void cancel() {
            if (task != null) {
                // Interrupts the running task and also asks the executor to drop it, in case it
                // has not started yet.
                task.cancel(true);
                executor.cancelTask(task, true);
            }
        }

    }

    class CacheRequest extends Request2 {

        private FutureTask task;
        final String key;

        CacheRequest(String key, BitmapCallback callback) {
            super(callback, 0, 0);
            this.key = key;
        }

        @Override
        void submit() {
            task = new FutureTask(new CacheTask(this));
            executor.executeTask(task);
        }

        @Override
        void cancel() {
            if (task != null) {
                task.cancel(true);
                executor.cancelTask(task, true);
            }
        }

    }

    class SizedUrlRequest extends Request2 {
        private FutureTask task;
        final String key;

        SizedUrlRequest(String key, int width, int height, BitmapCallback callback) {
            super(callback, width, height);
            this.key = key;
        }

        @Override
        void submit() {
            task = new FutureTask(new SizedUrlTask(this));
            executor.executeTask(task);
        }

        @Override
        void cancel() {
            if (task != null) {
                task.cancel(true);
                executor.cancelTask(task, true);
            }
        }
    }

    class UrlRequest extends Request2 {
        private FutureTask task;
        final String key;

        UrlRequest(String key, BitmapCallback callback) {
            super(callback, 0, 0);
            this.key = key;
        }

        @Override
        void submit() {
            task = new FutureTask(new UrlTask(this));
            executor.executeTask(task);
        }

        @Override
        void cancel() {
            if (task != null) {
                task.cancel(true);
                executor.cancelTask(task, true);
            }
        }
    }

    interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * Each load method supplies one of these. getCacheKey decides which requests and cached
     * bitmaps are shared, and createRequest builds the matching Request2 around the delivery
     * callback.
     */
    interface RequestFactory {
        Request2 createRequest(BitmapCallback callback);

        String getCacheKey();
    }

    /**
     * Caller's handle on one load. It receives the bitmap through its listener and can be
     * cancelled while the request is queued, in flight or waiting for delivery.
     */
    public class ImageContainer {

        private final String requestUrl;
        private final String cacheKey;
        private final BitmapLoadCallback listener;
        private final AtomicBoolean waitLock = new AtomicBoolean(false);
        private final AtomicBoolean canceled = new AtomicBoolean(false);

        private Bitmap bitmap;

        ImageContainer(String requestUrl, String cacheKey, BitmapLoadCallback listener) {
            this.requestUrl = requestUrl;
            this.cacheKey = cacheKey;
            this.listener = listener;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            if (listener != null) {
                listener.onBitmapLoaded(bitmap, false);
            }
            // Sets the flag and wakes any thread blocked on waitLock's monitor, so a waiter can
            // tell a delivered null bitmap from no delivery yet.
            synchronized (waitLock) {
                waitLock.set(true);
                waitLock.notifyAll();
            }
        }

        /**
         * Reports the miss with a null bitmap and true as the second argument, the same values
         * dispatchRequest sends before loading starts.
         */
        public void notifyFailed() {
            if (listener != null) {
                listener.onBitmapLoaded(null, true);
            }
        }

        public String getRequestUrl() {
            return requestUrl;
        }

        public boolean isCanceled() {
            return canceled.get();
        }

        /**
         * Detaches this container from whichever map holds its key, checking batch, then
         * in-flight, then ready. The shared request is cancelled only when no other container
         * still waits on it.
         */
        public void cancel() {

            // Makes repeated cancel calls do nothing once the flag below is set.
            if (canceled.get()) {
                return;
            }

            PendingRequest batchRequest = batchRequests.get(cacheKey);
            if (batchRequest != null) {
                boolean canceled = batchRequest.removeContainer(this);
                if (canceled) {
                    batchRequests.remove(cacheKey);
                }
                return;
            }

            PendingRequest pendingRequest = inFlightRequests.get(cacheKey);
            if (pendingRequest != null) {
                boolean canceled = pendingRequest.removeContainer(this);
                if (canceled) {
                    inFlightRequests.remove(cacheKey);
                }
            } else {
                // With no in-flight entry, the result may already be parked for delivery. Removing
                // the container here stops the ClearRunnable from delivering to it.
                PendingRequest current = readyRequests.get(cacheKey);
                if (current != null) {
                    current.removeContainer(this);
                    if (current.containers.size() == 0) {
                        readyRequests.remove(cacheKey);
                    }
                }
            }
            // A container with no entry in any map is still marked canceled.
            canceled.set(true);
        }

    }

}
