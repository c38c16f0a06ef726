package com.brarofen.base.infos;

import android.content.pm.FeatureInfo;

/**
 * Text forms of device feature lists.
 */
public final class FeatureInfos {

  private FeatureInfos() {}

  /**
   * The feature names joined by ','; a feature without a name (the OpenGL ES one) is written as
   * "glEsVersion=" and its version. "" for no features.
   */
  public static String genFeatureInfos(FeatureInfo[] featureInfos) {
    if (featureInfos == null) {
      return "";
    }
    StringBuilder builder = new StringBuilder();
    for (FeatureInfo info : featureInfos) {
      if (info == null) {
        continue;
      }
      if (builder.length() > 0) {
        builder.append(',');
      }
      builder.append(info.name != null ? info.name : "glEsVersion=" + info.getGlEsVersion());
    }
    return builder.toString();
  }
}
