/*
 * Builds image requests for one fixed name: each createRequest makes a new UrlRequest tied to the
 * owning ImageLoader2, and the name also serves as the cache key.
 */
package app.core;

class NamedRouteFactory implements ImageLoader2.RequestFactory {
    final ImageLoader2 owner;
    final String name;

    NamedRouteFactory(ImageLoader2 owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public ImageLoader2.Request2 createRequest(ImageLoader2.BitmapCallback callback) {
        // The inner-class creation binds the request to owner.
        return this.owner.new UrlRequest(this.name, callback);
    }

    @Override
    public String getCacheKey() {
        return name;
    }
}
