package com.brarofen.base.utils;

import com.brarofen.base.config.GlobalConfig;

import java.net.URI;

/**
 * Carrier free-traffic mode: on mobile data, requests are sent through the free-traffic proxy
 * named by the system property {@value #PROXY_PROPERTY} (e.g. "http://10.0.0.172:8080"), which
 * carries them without charge. With no proxy set, or off mobile data, URLs are left as they are.
 */
public final class FreeHttpUtils {

  static final String PROXY_PROPERTY = "brarofen.free.proxy";

  private FreeHttpUtils() {}

  public static boolean isInFreeMode() {
    String proxy = System.getProperty(PROXY_PROPERTY);
    return proxy != null && proxy.length() > 0 && GlobalConfig.getAppContext() != null
        && NetworkUtil.isMobileNetworkConnected(GlobalConfig.getAppContext());
  }

  /** In free mode "http://host/path" becomes "<proxy>/host/path"; otherwise url itself. */
  public static String buildFreeURLIfNeed(String url) {
    if (url == null || !isInFreeMode()) {
      return url;
    }
    int schemeEnd = url.indexOf("://");
    if (schemeEnd < 0 || !url.substring(0, schemeEnd).equalsIgnoreCase("http")) {
      return url;
    }
    String proxy = System.getProperty(PROXY_PROPERTY);
    if (proxy.endsWith("/")) {
      proxy = proxy.substring(0, proxy.length() - 1);
    }
    return proxy + "/" + url.substring(schemeEnd + 3);
  }

  public static URI buildFreeURIIfNeed(URI uri) {
    if (uri == null) {
      return null;
    }
    String url = uri.toString();
    String free = buildFreeURLIfNeed(url);
    return free.equals(url) ? uri : URI.create(free);
  }
}
