package com.brarofen.plugin.walkman.webdownload;

import android.content.Context;

import com.brarofen.plugin.walkman.client.MusicWebConsumptionInjector;
import com.brarofen.plugin.walkman.client.PlatformInjectorContainer;

/**
 * Asks the host whether a song's web page was already downloaded for offline play.
 */
public class WebDownloadUtils {

  private WebDownloadUtils() {
  }

  public static boolean isDownloaded(Context context, String url) {
    MusicWebConsumptionInjector injector = PlatformInjectorContainer.getInjector() == null ? null
        : PlatformInjectorContainer.getInjector().getWebConsumptionInjector();
    return injector != null && injector.isConsumed(url);
  }
}
