/*
 * Process-wide CacheStrategy singleton whose overrides use the cache in the proxy, block requests
 * on mobile networks and do not cache responses.
 */
package app.core;

import android.content.Context;

public class ProxyCache extends CacheStrategy {

  private static ProxyCache instance;

  private ProxyCache(Context context) {
    super(context);
  }

  public static synchronized ProxyCache getInstance(Context context) {
    if (instance == null) {
      // The application context is kept rather than the caller's, and later calls ignore their
      // context argument.
      instance = new ProxyCache(context.getApplicationContext());
    }

    return instance;
  }

  @Override
  public boolean useCacheInProxy() {
    return true;
  }

  @Override
  public boolean blockRequestInMobileNetwork() {
    return true;
  }

  @Override
  public boolean cacheResponse() {
    return false;
  }
}
