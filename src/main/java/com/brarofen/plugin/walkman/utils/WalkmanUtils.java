/*
 * Lazily creates one shared Gson instance. The synchronized getter ensures that concurrent first
 * calls build only one.
 */
package com.brarofen.plugin.walkman.utils;

import com.google.gson.Gson;

public class WalkmanUtils {
  
  private static Gson gson = null;
  
  private WalkmanUtils() {

  }
  
  public synchronized static Gson getGson() {
    if (gson == null) {
      gson = new Gson();
    }
    return gson;
  }
  
}
