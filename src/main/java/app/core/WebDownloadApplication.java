package app.core;

import android.content.Context;

import com.brarofen.musicx.manager.storage.OksDBManager;
import com.brarofen.musicx.manager.tracker.ActivityRecognizer;
import com.brarofen.p4.webdownload.WebDownloadType;

/**
 * The module of the web-download process (com.brarofen.framework.webdownload.musicx). That process
 * only resolves and caches web pages for the main process, so it holds none of the main module's
 * managers: every getter returns null.
 */
public class WebDownloadApplication extends BaseApplication {

  public WebDownloadApplication(Context context) {
    super(context, "musicx");
    WebCacheUtils.setAuthority("com.brarofen.musicx.webdownload");
    // This process's own reporter for the web download logs.
    new LogManager3(context);
  }

  @Override
  public void onDelayedInit() {
    WebDownloadType.registerDownloaders();
  }

  @Override
  public DataCache getDataCache() {
    return null;
  }

  @Override
  public DownloadManager getDownloadManager() {
    return null;
  }

  @Override
  public OksDBManager getDbManager() {
    return null;
  }

  @Override
  public SettingsManager getSettings() {
    return null;
  }

  @Override
  public ImageLoader2 getImageManager() {
    return null;
  }

  @Override
  public LogManager2 getLogManager() {
    return null;
  }

  @Override
  public DurationReporter getDurationReporter() {
    return null;
  }

  @Override
  public ScenePlayController getScenePlayController() {
    return null;
  }

  @Override
  public ActivityRecognizer getActivityRecognizer() {
    return null;
  }

  @Override
  public AppLogger getLogger() {
    return null;
  }

  @Override
  public WalkmanManager getWalkmanManager() {
    return null;
  }
}
