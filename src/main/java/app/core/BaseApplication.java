package app.core;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.musicx.manager.storage.OksDBManager;
import com.brarofen.musicx.manager.tracker.ActivityRecognizer;

import java.io.File;

/**
 * The per-process module that OksApp builds: it holds the process's managers, which OksApp's
 * static getters hand out. The constructor sets the process-wide configuration (app context, app
 * root directory, web download folder) before the subclass builds anything.
 */
public abstract class BaseApplication {

  private final Context context;
  private final Handler handler = new Handler(Looper.getMainLooper());

  protected BaseApplication(Context context, String appDirName) {
    this.context = context;
    GlobalConfig.setAppContext(context);
    File root = null;
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      root = new File(Environment.getExternalStorageDirectory(), appDirName);
    }
    if (root == null || !(root.isDirectory() || root.mkdirs())) {
      root = new File(context.getFilesDir(), appDirName);
      root.mkdirs();
    }
    GlobalConfig.setAppRootDir(root.getAbsolutePath() + File.separator);
    WebDownloadPaths.setAppDirName(appDirName);
    WebDownloadPaths.setContext(context);
  }

  public Context getContext() {
    return context;
  }

  public Handler getHandler() {
    return handler;
  }

  public abstract void onDelayedInit();

  public abstract DataCache getDataCache();

  public abstract DownloadManager getDownloadManager();

  public abstract OksDBManager getDbManager();

  public abstract SettingsManager getSettings();

  public abstract ImageLoader2 getImageManager();

  public abstract LogManager2 getLogManager();

  public abstract DurationReporter getDurationReporter();

  public abstract ScenePlayController getScenePlayController();

  public abstract ActivityRecognizer getActivityRecognizer();

  public abstract AppLogger getLogger();

  public abstract WalkmanManager getWalkmanManager();
}
