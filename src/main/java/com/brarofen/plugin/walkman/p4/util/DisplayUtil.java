/*
 * Converts dp to pixels and strips URL fragments.
 */
package com.brarofen.plugin.walkman.p4.util;

import android.content.Context;

import com.brarofen.plugin.walkman.WalkmanUtility;

public class DisplayUtil {

  public static int dpToPx(float dp, Context context) {
    // Density is read from WalkmanUtility's context, not from the context parameter.
    final float scale = WalkmanUtility.getContext().getResources().getDisplayMetrics().density;
    // Adding 0.5 rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives 4.5+0.5 → 5.
    return (int) (dp * scale + 0.5f);
  }

  public static String stripFragment(String url) {
    // Cuts at the first '#', so "a#b#c" gives "a".
    int offset = url.indexOf("#");
    if (offset >= 0) {
      return url.substring(0, offset);
    } else {
      return url;
    }
  }

}
