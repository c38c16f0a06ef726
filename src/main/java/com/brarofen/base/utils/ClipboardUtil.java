package com.brarofen.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.brarofen.base.config.GlobalConfig;

/**
 * Puts text on the system clipboard.
 */
public final class ClipboardUtil {

  private ClipboardUtil() {}

  public static void copyText(String text) {
    ClipboardManager clipboard = (ClipboardManager) GlobalConfig.getAppContext()
        .getSystemService(Context.CLIPBOARD_SERVICE);
    clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
  }
}
