/*
 * Builds cache-backed image requests for one fixed key, and reports that same key as the cache key
 * so requests and cache entries line up.
 */
package app.core;

class DirectSourceFactory implements ImageLoader2.RequestFactory {
    final String key;
    final ImageLoader2 outer;

    DirectSourceFactory(ImageLoader2 outer, String key) {
        this.outer = outer;
        this.key = key;
    }

    @Override
    public ImageLoader2.Request2 createRequest(ImageLoader2.BitmapCallback callback) {
        // An inner-class request needs the enclosing loader instance, which is why the factory
        // holds it.
        return outer.new CacheRequest(this.key, callback);
    }

    @Override
    public String getCacheKey() {
        return this.key;
    }
}
