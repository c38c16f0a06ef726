package app.core;

import android.text.TextUtils;

import com.brarofen.musicx.ui.view.GradientImageContainer;

import java.util.Comparator;

/**
 * Two image urls of a gradient container are the same when their texts are equal.
 */
public class UrlEquality implements Comparator<String> {
  final GradientImageContainer container;

  public UrlEquality(GradientImageContainer container) {
    this.container = container;
  }

  @Override
  public int compare(String a, String b) {
    return TextUtils.equals(a, b) ? 0 : 1;
  }
}
