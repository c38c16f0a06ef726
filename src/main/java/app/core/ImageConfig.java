package app.core;

import android.content.Context;
import android.content.res.Resources;

/**
 * What an image loader is built from: where and how large its disk cache is, how large its memory
 * cache is, and how many threads load.
 */
public interface ImageConfig {

  Context getContext();

  /** The directory of the disk cache. */
  String getCachePath();

  /** The resources drawables are decoded from; null means the caller's context's. */
  Resources getResources();

  /** The largest size of the disk cache, in bytes. */
  int getMaxCacheBytes();

  /** The largest size of the memory cache, in bytes. */
  int getMemoryCacheSize();

  int getThreadCount();

  int getDiskCacheVersion();
}
