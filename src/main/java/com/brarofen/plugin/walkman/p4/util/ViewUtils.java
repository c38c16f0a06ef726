/*
 * Inflates a layout using the parent's context.
 */
package com.brarofen.plugin.walkman.p4.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
  public static View inflateLayout(ViewGroup parent, int layoutId) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // Passing false leaves the view unattached, while the parent's type still decides its layout
    // params.
    return inflater.inflate(layoutId, parent, false);
  }
}
