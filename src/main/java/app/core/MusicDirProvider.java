/*
 * Returns the musicx folder on external storage with a trailing slash, creating it when missing.
 * Returns null when the storage state cannot be read, storage is not mounted, or the folder cannot
 * be created.
 */
package app.core;

import android.os.Environment;

import java.io.File;

public class MusicDirProvider {

  public static String getMusicDirectory() {
    boolean isSdcardExist = false;
    try {
      isSdcardExist = Environment.getExternalStorageState().equals(
          Environment.MEDIA_MOUNTED);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    if (!isSdcardExist) {
      return null;
    }
    final String path = Environment.getExternalStorageDirectory()
        .getAbsolutePath() + "/musicx/";
    File fileDir = new File(path);
    if (!fileDir.exists()) {
      if (!fileDir.mkdirs()) {
        return null;
      }
    }
    return path;
  }

}
