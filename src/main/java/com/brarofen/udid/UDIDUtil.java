package com.brarofen.udid;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id of this install: made once, kept in the app's default preferences under "udid"
 * and the same on every later call and start.
 */
public final class UDIDUtil {

  private static final String KEY_UDID = "udid";
  private static volatile String udid;

  private UDIDUtil() {}

  /**
   * Makes sure an id is stored; when none is yet, preferred (if not empty) becomes it, else a new
   * random one.
   */
  public static synchronized void init(Context context, String preferred) {
    if (udid != null) {
      return;
    }
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    String stored = prefs.getString(KEY_UDID, null);
    if (TextUtils.isEmpty(stored)) {
      stored = TextUtils.isEmpty(preferred)
          ? UUID.randomUUID().toString().replace("-", "") : preferred;
      prefs.edit().putString(KEY_UDID, stored).commit();
    }
    udid = stored;
  }

  public static String getUDID(Context context) {
    if (udid == null) {
      init(context, null);
    }
    return udid;
  }
}
