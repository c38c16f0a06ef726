/*
 * Forwards debug messages to Android's Log.d under the given tag.
 */
package com.brarofen.plugin.walkman.p4.util;

import android.util.Log;

public class LogUtil {
  public static void debug(String tag, String msg) {
    Log.d(tag, msg);
  }
}
