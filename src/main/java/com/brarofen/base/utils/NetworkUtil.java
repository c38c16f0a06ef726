package com.brarofen.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brarofen.base.config.GlobalConfig;

/**
 * The state of the device's network connection.
 */
public final class NetworkUtil {

  private NetworkUtil() {}

  /** The active network, or null if there is none. */
  public static NetworkInfo getNetworkInfo(Context context) {
    if (context == null) {
      return null;
    }
    ConnectivityManager manager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    return manager == null ? null : manager.getActiveNetworkInfo();
  }

  public static boolean isNetworkConnected(Context context) {
    NetworkInfo info = getNetworkInfo(context);
    return info != null && info.isConnected();
  }

  public static boolean isWifiConnected(Context context) {
    NetworkInfo info = getNetworkInfo(context);
    return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
  }

  public static boolean isMobileNetworkConnected(Context context) {
    NetworkInfo info = getNetworkInfo(context);
    return info != null && info.isConnected()
        && info.getType() == ConnectivityManager.TYPE_MOBILE;
  }

  /**
   * The type of the connected network: -1 for none, else ConnectivityManager's type
   * (0 = TYPE_MOBILE, 1 = TYPE_WIFI, ...).
   */
  public static int getNetworkType() {
    NetworkInfo info = getNetworkInfo(GlobalConfig.getAppContext());
    return info != null && info.isConnected() ? info.getType() : -1;
  }

  /** The connected network's type name ("WIFI", "MOBILE", ...), or "NONE". */
  public static String getNetworkTypeName(Context context) {
    NetworkInfo info = getNetworkInfo(context);
    return info != null && info.isConnected() ? info.getTypeName() : "NONE";
  }

  /** True while requests go through the carrier's free-traffic proxy, so mobile data costs nothing. */
  public static boolean isReverseProxyOn() {
    return FreeHttpUtils.isInFreeMode();
  }
}
