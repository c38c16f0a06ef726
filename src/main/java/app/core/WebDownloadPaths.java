/*
 * Static, synchronized store for download locations and a list of pending URLs.
 */
package app.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebDownloadPaths
{
  private static String webDownloadPath;
  private static Context appContext = null;
  private static String appDirName = "wandoujia";

  private static List<String> pendingUrls = null;
  private static String customDir = null;

  public static synchronized void setAppDirName(String dirName)
  {
    appDirName = dirName;
  }

  /**
   * The directory is resolved on first call and then cached; a null result is not cached, so later
   * calls try again. setAppDirName only affects calls made before a path has been cached.
   */
  public static synchronized String getWebDownloadPath() {
    if (webDownloadPath == null)
      webDownloadPath = createStorageDir(appDirName + File.separator + "webdownload");
    return webDownloadPath;
  }

  private static String createStorageDir(String dirName) {
    String state = null;
    // If reading the storage state throws NullPointerException, state stays null and the
    // internal-storage branch is taken.
    try {
      state = Environment.getExternalStorageState();
    } catch (NullPointerException e) {
      // state stays null, treated as not mounted
    }

    if ("mounted".equals(state)) {
      // Returned paths always end with a separator, so callers can append a file name directly.
      String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + dirName + File.separator;

      File file = new File(path);
      // When external storage is mounted but the folder cannot be created, null is returned
      // without trying internal storage.
      if ((!file.exists()) && 
        (!file.mkdirs())) {
        return null;
      }

      return path;
    }

    // Without external storage the folder goes to the app's internal storage.
    if (appContext != null) {
      // This branch needs setContext to have been called first; without a context the result is
      // null.
      File file = new File(appContext.getFilesDir(), dirName);
      return file.isDirectory() || file.mkdirs() ? file.getAbsolutePath() + File.separator : null;
    }
    return null;
  }

  public static synchronized void setContext(Context context) {
    appContext = context;
  }

  public static synchronized void setCustomDir(String dir) {
    customDir = dir;
  }

  public static synchronized String getCustomDir() {
    return customDir;
  }

  public static synchronized void addPendingUrl(String url) {
    // The list is created on the first add, so getPendingUrls returns null until then and
    // afterwards returns the stored list itself.
    if (pendingUrls == null) {
      pendingUrls = new ArrayList();
    }
    pendingUrls.add(url);
  }

  public static synchronized List<String> getPendingUrls() {
    return pendingUrls;
  }
}
