/*
 * Initializes the log manager's disk cache and image-cache storage only while the feature switch
 * is off. It then turns that switch on and the secondary switch off, so later calls do nothing.
 */
package app.core;

import android.content.Context;

import com.brarofen.musicx.app.OksApp;

public class AppCacheInitializer {

  public static void initCaches(Context applicationContext) {
    if (!AppConfig.FeatureSwitch.isEnabled()) {
      OksApp.getLogManager().getDiskCache().initCache(applicationContext);
      OksApp.getLogManager().getImageCache().getStorage().initCache(applicationContext);
      AppConfig.FeatureSwitch.setEnabled(true);
      AppConfig.SecondarySwitch.setEnabled(false);
    }
  }
}
