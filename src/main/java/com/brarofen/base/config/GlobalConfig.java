package com.brarofen.base.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

/**
 * Process-wide settings: the application context, whether this is a debug build, and the app's
 * root directory (always ending with '/').
 */
public final class GlobalConfig {

  private static volatile Context appContext;
  private static volatile boolean debug;
  private static volatile String appRootDir;

  private GlobalConfig() {}

  /** Keeps the application context; a debuggable package makes this a debug build. */
  public static void setAppContext(Context context) {
    appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    ApplicationInfo info = appContext.getApplicationInfo();
    debug = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
  }

  public static Context getAppContext() {
    return appContext;
  }

  public static boolean isDebug() {
    return debug;
  }

  public static void setAppRootDir(String dir) {
    if (dir != null && !dir.endsWith(File.separator)) {
      dir = dir + File.separator;
    }
    appRootDir = dir;
  }

  /** The app root directory; the context's files dir until one is set. */
  public static String getAppRootDir() {
    if (appRootDir == null && appContext != null) {
      setAppRootDir(appContext.getFilesDir().getAbsolutePath());
    }
    return appRootDir;
  }
}
