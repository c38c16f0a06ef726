package com.brarofen.base.utils;

import android.content.Context;

import java.util.List;
import java.util.Locale;

/**
 * Text formatting helpers.
 */
public final class TextUtil {

  private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

  private TextUtil() {}

  /** A byte count as e.g. "512B", "1.5KB", "2.25GB". */
  public static String formatSizeInfo(long size) {
    if (size < 1024) {
      return size + UNITS[0];
    }
    double value = size;
    int unit = 0;
    while (value >= 1024 && unit < UNITS.length - 1) {
      value /= 1024;
      unit++;
    }
    String text = String.format(Locale.US, "%.2f", value);
    text = text.replaceAll("\\.?0+$", "");
    return text + UNITS[unit];
  }

  /**
   * The items joined by ", ", at most max of them (all for a negative max), with "..." when some
   * were left out.
   */
  public static String generateArrayInfo(Context context, List<String> items, int max) {
    if (items == null || items.isEmpty()) {
      return "";
    }
    int count = max < 0 ? items.size() : Math.min(max, items.size());
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < count; i++) {
      if (i > 0) {
        builder.append(", ");
      }
      builder.append(items.get(i));
    }
    if (count < items.size()) {
      builder.append("...");
    }
    return builder.toString();
  }
}
