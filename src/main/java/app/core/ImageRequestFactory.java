package app.core;

/**
 * Every request it creates carries the same name, start and end. getCacheKey is built from exactly
 * those three values.
 */
class ImageRequestFactory implements ImageLoader2.RequestFactory
{
    final ImageLoader2 outer;
    final String name;
    final int start;
    final int end;

     ImageRequestFactory(ImageLoader2 loader, String name, int start, int end)
     {
         outer=loader;
         this.name=name;
         this.start=start;
         this.end=end;
     }

    @Override
    public ImageLoader2.Request2 createRequest(ImageLoader2.BitmapCallback callback) {
        // LoaderRequest is an inner class, so it must be created through the outer loader instance.
        return outer.new LoaderRequest(name, start, end, callback);
    }

    @Override
    public String getCacheKey() {
        return ImageLoader2.buildCacheKey(name, start, end);
    }

}
