/*
 * Writes verbose and warning messages to the Android log under the "download" tag, but only when
 * GlobalConfig.isDebug() is true.
 */
package com.brarofen.download.log;

import android.util.Log;

import com.brarofen.base.config.GlobalConfig;

public class DownloadLog {

  public static enum LogLevel {
    I, V, D, W, E
  }


  public static void logVerbose(String message) {
    if (GlobalConfig.isDebug()) {
      Log.v("download", message);
    }
  }

  public static void logWarning(String message) {
    if (GlobalConfig.isDebug()) {
      Log.w("download", message);
    }
  }
}
