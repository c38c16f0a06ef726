package com.brarofen.download.utils;

import android.os.Environment;
import android.os.StatFs;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.download.rpc.DownloadConstants;

import java.io.File;
import java.util.Locale;

/**
 * Picks the directory a download of a resource type is saved in: a folder of the type under
 * musicx/ on external storage when it is mounted (and has room), else under the app's files.
 */
public class StorageUtil {

  private StorageUtil() {
  }

  public static String getDefaultStorageDir(DownloadConstants.ResourceType type) {
    String external = externalDir(type);
    return external != null ? external : internalDir(type);
  }

  /** Like {@link #getDefaultStorageDir}, but falls back to internal storage when too small. */
  public static String getStorageDir(DownloadConstants.ResourceType type, long size) {
    String external = externalDir(type);
    if (external != null && freeBytes(external) > size) {
      return external;
    }
    return internalDir(type);
  }

  private static String externalDir(DownloadConstants.ResourceType type) {
    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      return null;
    }
    File dir = new File(Environment.getExternalStorageDirectory(), "musicx/" + folder(type));
    if (!dir.exists() && !dir.mkdirs()) {
      return null;
    }
    return dir.getAbsolutePath() + "/";
  }

  private static String internalDir(DownloadConstants.ResourceType type) {
    File dir = new File(GlobalConfig.getAppContext().getFilesDir(), "download/" + folder(type));
    dir.mkdirs();
    return dir.getAbsolutePath() + "/";
  }

  private static String folder(DownloadConstants.ResourceType type) {
    return type == null ? "misc" : type.name().toLowerCase(Locale.US);
  }

  private static long freeBytes(String path) {
    try {
      StatFs stat = new StatFs(path);
      return stat.getAvailableBytes();
    } catch (Exception e) {
      return 0;
    }
  }
}
