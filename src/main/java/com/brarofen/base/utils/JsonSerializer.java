package com.brarofen.base.utils;

import com.google.gson.Gson;

/**
 * Turns objects into JSON with Gson.
 */
public final class JsonSerializer {

  private static final Gson GSON = new Gson();

  private JsonSerializer() {}

  public static String toJson(Object object) {
    return GSON.toJson(object);
  }
}
