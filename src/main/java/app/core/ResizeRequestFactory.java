package app.core;

/**
 * Builds requests that load a URL scaled to fit a largest width and height; the size is part of
 * the cache key.
 */
class ResizeRequestFactory implements ImageLoader2.RequestFactory {
  final ImageLoader2 owner;
  final String url;
  final int maxWidth;
  final int maxHeight;

  ResizeRequestFactory(ImageLoader2 owner, String url, int maxWidth, int maxHeight) {
    this.owner = owner;
    this.url = url;
    this.maxWidth = maxWidth;
    this.maxHeight = maxHeight;
  }

  @Override
  public ImageLoader2.Request2 createRequest(ImageLoader2.BitmapCallback callback) {
    return owner.new SizedUrlRequest(url, maxWidth, maxHeight, callback);
  }

  @Override
  public String getCacheKey() {
    return ImageLoader2.buildCacheKey(url, maxWidth, maxHeight);
  }
}
