package com.brarofen.base.log;

import com.brarofen.base.config.GlobalConfig;

/**
 * Writes onto android.util.Log. Verbose and debug lines are written only in a debug build.
 */
public final class Log {

  private Log() {}

  public static void v(String tag, String msg) {
    if (GlobalConfig.isDebug()) {
      android.util.Log.v(tag, String.valueOf(msg));
    }
  }

  public static void d(String tag, String msg) {
    if (GlobalConfig.isDebug()) {
      android.util.Log.d(tag, String.valueOf(msg));
    }
  }

  public static void d(String tag, String msg, Throwable tr) {
    if (GlobalConfig.isDebug()) {
      android.util.Log.d(tag, String.valueOf(msg), tr);
    }
  }

  public static void i(String tag, String msg) {
    android.util.Log.i(tag, String.valueOf(msg));
  }

  public static void w(String tag, String msg) {
    android.util.Log.w(tag, String.valueOf(msg));
  }

  public static void w(String tag, String msg, Throwable tr) {
    android.util.Log.w(tag, String.valueOf(msg), tr);
  }

  public static void e(String tag, String msg) {
    android.util.Log.e(tag, String.valueOf(msg));
  }

  public static void e(String tag, String msg, Throwable tr) {
    android.util.Log.e(tag, String.valueOf(msg), tr);
  }
}
