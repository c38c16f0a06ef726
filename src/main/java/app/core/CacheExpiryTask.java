package app.core;

import java.util.Map;
import java.util.TimerTask;

/**
 * Drops the bitmaps of the memory cache nobody has asked for in the last ten minutes.
 */
class CacheExpiryTask extends TimerTask {
  private static final long EXPIRY_MILLIS = 10 * 60 * 1000L;

  final BitmapMemoryCache owner;

  CacheExpiryTask(BitmapMemoryCache owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    long now = System.currentTimeMillis();
    for (Map.Entry<String, BitmapMemoryCache.CacheEntry> entry : owner.cache.snapshot().entrySet()) {
      if (now - entry.getValue().timestamp > EXPIRY_MILLIS) {
        owner.cache.remove(entry.getKey());
      }
    }
  }
}
