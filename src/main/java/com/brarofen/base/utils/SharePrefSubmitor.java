package com.brarofen.base.utils;

import android.content.SharedPreferences;

/**
 * Submits an editor's changes without blocking the caller.
 */
public final class SharePrefSubmitor {

  private SharePrefSubmitor() {}

  public static void submit(SharedPreferences.Editor editor) {
    editor.apply();
  }
}
