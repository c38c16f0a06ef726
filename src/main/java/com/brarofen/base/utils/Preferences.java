package com.brarofen.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A named SharedPreferences file that also stores objects, as JSON written by Gson.
 */
public final class Preferences {

  private static final Map<String, Preferences> INSTANCES = new HashMap<String, Preferences>();
  private static final Gson GSON = new Gson();

  private final SharedPreferences preferences;

  private Preferences(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  /** The preferences file of the given name, one instance per name. */
  public static Preferences getById(Context context, String name) {
    synchronized (INSTANCES) {
      Preferences preferences = INSTANCES.get(name);
      if (preferences == null) {
        preferences = new Preferences(context.getSharedPreferences(name, Context.MODE_PRIVATE));
        INSTANCES.put(name, preferences);
      }
      return preferences;
    }
  }

  public boolean getBoolean(String key, boolean defValue) {
    return preferences.getBoolean(key, defValue);
  }

  public int getInt(String key, int defValue) {
    return preferences.getInt(key, defValue);
  }

  public long getLong(String key, long defValue) {
    return preferences.getLong(key, defValue);
  }

  public String getString(String key, String defValue) {
    return preferences.getString(key, defValue);
  }

  /** The object stored under key, or defValue if there is none or it cannot be read. */
  public <T> T getObject(String key, Class<T> clazz, T defValue) {
    String json = preferences.getString(key, null);
    if (json == null) {
      return defValue;
    }
    try {
      T value = GSON.fromJson(json, clazz);
      return value != null ? value : defValue;
    } catch (JsonParseException e) {
      return defValue;
    }
  }

  public Editor edit() {
    return new Editor(preferences.edit());
  }

  /**
   * A SharedPreferences editor that can also put objects.
   */
  public static final class Editor implements SharedPreferences.Editor {

    private final SharedPreferences.Editor editor;

    Editor(SharedPreferences.Editor editor) {
      this.editor = editor;
    }

    /** Stores the object as its Gson JSON; null removes the key. */
    public Editor putObject(String key, Object value) {
      if (value == null) {
        editor.remove(key);
      } else {
        editor.putString(key, GSON.toJson(value));
      }
      return this;
    }

    @Override
    public Editor putString(String key, String value) {
      editor.putString(key, value);
      return this;
    }

    @Override
    public Editor putStringSet(String key, Set<String> values) {
      editor.putStringSet(key, values);
      return this;
    }

    @Override
    public Editor putInt(String key, int value) {
      editor.putInt(key, value);
      return this;
    }

    @Override
    public Editor putLong(String key, long value) {
      editor.putLong(key, value);
      return this;
    }

    @Override
    public Editor putFloat(String key, float value) {
      editor.putFloat(key, value);
      return this;
    }

    @Override
    public Editor putBoolean(String key, boolean value) {
      editor.putBoolean(key, value);
      return this;
    }

    @Override
    public Editor remove(String key) {
      editor.remove(key);
      return this;
    }

    @Override
    public Editor clear() {
      editor.clear();
      return this;
    }

    @Override
    public boolean commit() {
      return editor.commit();
    }

    @Override
    public void apply() {
      editor.apply();
    }
  }
}
