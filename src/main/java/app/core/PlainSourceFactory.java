/*
 * Builds file-backed image requests for one fixed key and reuses that key as the cache key, so
 * loads and cache entries match.
 */
package app.core;

class PlainSourceFactory implements ImageLoader2.RequestFactory {
    final ImageLoader2 outer;
    final String key;

    PlainSourceFactory(ImageLoader2 outer, String key) {
        this.outer = outer;
        this.key = key;
    }

    @Override
    public ImageLoader2.Request2 createRequest(ImageLoader2.BitmapCallback callback) {
        return outer.new FileRequest(key, callback);
    }

    @Override
    public String getCacheKey() {
        return key;
    }
}
