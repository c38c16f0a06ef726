/*
 * Memory cache of bitmaps for Volley's ImageLoader, each wrapped in a CacheEntry stamped with when
 * it was last stored or read. The ImageCache and BitmapCallback3 entry points share one LruCache,
 * and a Timer started in the constructor runs CacheExpiryTask on this instance every minute.
 */
package app.core;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.util.Timer;

public final class BitmapMemoryCache implements ImageLoader.ImageCache, BitmapCallback3 {

  LruCache<String, CacheEntry> cache;

  public BitmapMemoryCache(int cacheSize) {
    cache = new BitmapLruCache(this, cacheSize);
    final Timer timer = new Timer();
    // The first run comes 60000 ms after construction, then every 60000 ms after that, on the
    // Timer's own thread.
    timer.scheduleAtFixedRate(new CacheExpiryTask(this), 60000, 60000);
  }

  @Override
  public Bitmap getBitmap(String cacheKey) {
    Bitmap cachedBitmap = null;
    CacheEntry entry = cache.get(cacheKey);
    if (entry != null) {
      // Reset the expiry time on anytime this item is requested.
      entry.timestamp = System.currentTimeMillis();
      cachedBitmap = entry.bitmap;
    }

    return cachedBitmap;
  }

  @Override
  public void onBitmapLoaded(String cacheKey, Bitmap bitmap) {
    CacheEntry entry = new CacheEntry();
    entry.bitmap = bitmap;
    entry.timestamp = System.currentTimeMillis();
    // A repeated key replaces the old entry, which restarts its timestamp.
    cache.put(cacheKey, entry);
  }

  public Bitmap getCachedBitmap(String cacheKey) {
    return getBitmap(cacheKey);
  }

  @Override
  public void putBitmap(String cacheKey, Bitmap bitmap) {
    onBitmapLoaded(cacheKey, bitmap);
  }

  static class CacheEntry {

    Bitmap bitmap;
    long timestamp;

    private CacheEntry() {
    }
  }
}
