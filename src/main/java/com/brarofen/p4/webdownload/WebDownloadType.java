/*
 * Names the two page kinds, maps each kind to a factory that builds its cache handler, and creates
 * handlers on demand. registerDownloaders fills the shared map; until it has run,
 * createWebDownloader returns null for every type. getTypeByName needs the exact constant name, so
 * "music" or an unknown name gives null.
 */
package com.brarofen.p4.webdownload;

import android.content.Context;

import java.util.HashMap;

import app.core.AudioCacheHandler;
import app.core.MusicCacheHandler;
import app.core.VideoCacheHandler;

public enum WebDownloadType {
  MUSIC, VIDEO;

  /**
   * Follows declaration order: MUSIC is 0 and VIDEO 1, so reordering the constants changes these
   * values.
   */
  public int getTypeIndex() {
    return this.ordinal();
  }


  public static WebDownloadType getTypeByName(String name) {
    if (MUSIC.name().equals(name)) return MUSIC;
    if (VIDEO.name().equals(name)) return VIDEO;
    return null;
  }

  private static final HashMap<WebDownloadType, WebDownloaderFactory> generatorMap
      = new HashMap<WebDownloadType, WebDownloaderFactory>();

  public static interface WebDownloaderFactory {
    AudioCacheHandler createDownloader(Context context);
  }

  /**
   * Locks on the constant itself, so calls on MUSIC and VIDEO do not block each other; the switch
   * maps each constant to itself.
   */
  public synchronized AudioCacheHandler createWebDownloader(Context context) {
    WebDownloadType wdType = null;
    switch (this) {
      case MUSIC:
        wdType = MUSIC;
        break;
      case VIDEO:
        wdType = VIDEO;
        break;
    }
    if (wdType == null) return null;
    WebDownloaderFactory generator = generatorMap.get(wdType);
    return generator != null ? generator.createDownloader(context) : null;
  }

  /**
   * A later registration for the same type replaces the earlier factory.
   */
  public static void registerDownloadGenerator(WebDownloadType type, WebDownloaderFactory generator) {
    generatorMap.put(type, generator);
  }

  /**
   * Registers the downloader of each page type; the web-download process calls it once at start,
   * before any page is downloaded.
   */
  public static void registerDownloaders() {
    registerDownloadGenerator(MUSIC,
        new WebDownloaderFactory() {
          @Override
          public AudioCacheHandler createDownloader(Context context) {
            return new MusicCacheHandler(context);
          }
        });
    registerDownloadGenerator(VIDEO,
        new WebDownloaderFactory() {
          @Override
          public AudioCacheHandler createDownloader(Context context) {
            return new VideoCacheHandler(context);
          }
        });
  }
}
