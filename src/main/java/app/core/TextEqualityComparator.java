/*
 * Comparator that only tells equal strings from unequal ones. It returns 0 when TextUtils.equals
 * holds, including for two nulls, and 1 otherwise in either argument order.
 */
package app.core;

import android.text.TextUtils;

import com.brarofen.musicx.ui.view.GradientImageContainer;

import java.util.Comparator;

public class TextEqualityComparator implements Comparator {

  final GradientImageContainer container;

  public TextEqualityComparator(GradientImageContainer container) {
    this.container = container;
  }

  @Override
  public int compare(Object str1, Object str2) {
    return this.compareStrings((String)str1, (String)str2);
  }

  public int compareStrings(String str1, String str2) {
    return TextUtils.equals(str1, str2) ? 0 : 1;
  }
};
