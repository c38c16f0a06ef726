/*
 * Static accessors for player settings kept in the Preferences store with id pref_walkman_config:
 * a widget flag, two config versions, an on-ready timeout and a blacklist. Every write goes
 * through SharePrefSubmitor.submit. On first read, the blacklist is parsed from JSON with Gson,
 * cached in a static field and has its regex patterns compiled. setBlackList replaces the cache
 * and the stored JSON together.
 */
package com.brarofen.plugin.walkman.controller;

import android.content.Context;

import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.base.utils.Preferences;
import com.brarofen.base.utils.SharePrefSubmitor;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.brarofen.plugin.walkman.WalkmanUtility;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;
import java.util.regex.Pattern;

public class WalkmanConfig {

  /**
   * Static fields are set once, when the class is first used, so WalkmanUtility.getContext() must
   * return a usable context by then.
   */
  private static Context context = WalkmanUtility.getContext();
  private static Preferences preferences = Preferences.getById(context, "pref_walkman_config");
  /**
   * Null means the list is not loaded yet or the stored JSON failed to parse, so getBlackList()
   * parses again on its next call.
   */
  public static List<BlackList> blackList;

  private WalkmanConfig() {}

  public synchronized static boolean isWidgetNoHome() {
    return preferences.getBoolean("key_widget_no_home", true);
  }

  public synchronized static void setWidgetNoHome(boolean noHome) {
    SharePrefSubmitor.submit(preferences.edit().putBoolean("key_widget_no_home", noHome));
  }

  public synchronized static int getJsConfigVersion() {
    return preferences.getInt("key_js_config_version", 0);
  }

  public static int getWalkmanConfigVersion() {
    return preferences.getInt("key_walkman_config_version", 0);
  }

  public static void setWalkmanConfigVersion(int version) {
    SharePrefSubmitor.submit(preferences.edit().putInt("key_walkman_config_version", version));
  }

  public static long getOnReadyTimeout() {
    return preferences.getLong("key_walkman_onready_timeout", 60000);
  }

  public static void setOnReadyTimeout(long timeout) {
    // A zero or negative timeout is ignored and the stored value, or the 60000 default, is kept.
    if (timeout <= 0) {
      return;
    }
    SharePrefSubmitor.submit(preferences.edit().putLong("key_walkman_onready_timeout", timeout));
  }

  public static List<BlackList> getBlackList() {
    if (blackList == null) {
      // When nothing is stored the string is null, Gson returns null for it and compilePatterns()
      // returns early, so the method returns null.
      String blackListString = preferences.getString("key_walkman_blacklist_config", null);
      try {
        Type listType = new TypeToken<List<BlackList>>() {}.getType();
        blackList = new Gson().fromJson(blackListString, listType);
        compilePatterns();
      } catch (JsonSyntaxException e) {
        blackList = null;
      }
    }
    return blackList;
  }

  public static void setBlackList(List<BlackList> blackList) {
    // An empty list is ignored, leaving both the cache and the stored JSON unchanged.
    if (CollectionUtils.isEmpty(blackList)) {
      return;
    }
    WalkmanConfig.blackList = blackList;
    // Gson skips the transient pPattern, so only deadlink and pattern are stored, and the compiled
    // patterns are rebuilt after each load.
    SharePrefSubmitor.submit(preferences.edit().putString("key_walkman_blacklist_config",
        new Gson().toJson(blackList)));
    compilePatterns();
  }

  private static void compilePatterns() {
    if (blackList == null) {
      return;
    }
    for (BlackList black : blackList) {
      if (black != null && black.pattern != null) {
        black.pPattern = Pattern.compile(black.pattern);
      }
    }
  }

  public static class BlackList implements Serializable {

    private static final long serialVersionUID = 1590374640570376015L;
    public List<String> deadlink;
    public String pattern;
    /**
     * Compiled form of pattern, filled in by compilePatterns(); it stays null when pattern is
     * null.
     */
    public transient Pattern pPattern;
  }
}
