/*
 * Application object that creates the app's shared services. The constructor records the start
 * time and a sampling decision, sets a crash handler and image and platform hooks, and for sampled
 * starts opens an init timing track. onDelayedInit closes that track with the same key, loads
 * settings, queues more startup work and creates the activity recognizer. Most other services are
 * made on the first call to their getter and reused afterwards.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;

import com.brarofen.base.utils.SystemUtil;
import com.brarofen.base.utils.ThreadPool;
import com.brarofen.image.view.AsyncImageView;
import com.brarofen.musicx.manager.storage.OksDBManager;
import com.brarofen.musicx.manager.tracker.ActivityRecognizer;
import com.brarofen.plugin.walkman.client.PlatformInjectorContainer;
import com.brarofen.tools.track.DurationTracker;

import java.io.File;

public class MusicxApplication extends BaseApplication {

  /**
   * Relative folder added after the chosen cache root in getDataCache.
   */
  private static final String CACHE_DIR_NAME = "DataCache" + File.separator + "musicx"
      + File.separator;

  /**
   * Image loader settings: cache location, disk and memory limits, thread count and disk cache
   * version.
   */
  static class ImageCacheConfig implements app.core.ImageConfig {

    private static final String IMAGE_CACHE_DIR = "ImageCache" + File.separator + "musicx";

    private final Context context;

    private ImageCacheConfig(Context context) {
      this.context = context;
    }

    @Override
    public Context getContext() {
      return context;
    }

    @Override
    public String getCachePath() {
      // External cache is tried only when the storage checker allows it; a null result falls back
      // to the app's internal cache dir.
      File cacheDir = null;
      if (StorageSpaceChecker.createChecker().useExternalStorageForCache()) {
        cacheDir = SystemUtil.getDeviceExternalCacheDir();
      }
      if (cacheDir == null) {
        cacheDir = context.getCacheDir();
      }
      return cacheDir.getPath() + "/" + IMAGE_CACHE_DIR;
    }

    @Override
    public Resources getResources() {
      return null;
    }

    @Override
    public int getMaxCacheBytes() {
      // 64 MiB, which is 67108864 bytes.
      return 64 * 1024 * 1024;
    }

    @Override
    public int getMemoryCacheSize() {
      // Memory cache is 5% of the memory class for 64 MB or less, else 10%; e.g. 64 gives
      // round(67108864 × 0.05) = 3355443 bytes, and 128 gives about 13421773 bytes.
      ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      int memoryClass = manager.getMemoryClass();
      if (memoryClass <= 64) {
        return Math.round(1024 * 1024L * memoryClass * 0.05f);
      }
      return Math.round(1024 * 1024L * memoryClass * 0.1f);
    }

    @Override
    public int getThreadCount() {
      return 3;
    }

    @Override
    public int getDiskCacheVersion() {
      return 1;
    }
  }

  private final long startTime;

  /**
   * Static, so each construction replaces the sampler that getSampler returns.
   */
  private static TenPercentSampler sampler;

  private ActivityRecognizer activityRecognizer;

  private DownloadManager downloadManager;

  private OksDBManager dbManager;

  private ImageLoader2 imageManager;

  private LogManager2 logManager;

  private DurationReporter durationReporter;

  private WalkmanManager walkmanManager;

  private ScenePlayController scenePlayController;

  private AppLogger logger;

  private DataCache dataCache;

  private SettingsManager settings;

  public MusicxApplication(Context context) {

    super(context, "musicx");
    startTime = System.currentTimeMillis();
    // The same start time feeds the sampler and the timing key, so the start in the constructor
    // and the stop in onDelayedInit refer to one track.
    sampler = new TenPercentSampler(startTime);
    if (sampler.isSampled()) {
      getDurationReporter().start(
          DurationTracker.TrackKey.create(String.valueOf(startTime), DurationTracker.Action.APPLICATION_INIT),
          DurationTracker.Phase.TOTAL);
    }
    Thread.setDefaultUncaughtExceptionHandler(new CrashReporter2(context));
    AsyncImageView.setImageManagerHolder(new ImageManagerHolder(this));
    WebCacheUtils.setAuthority("com.brarofen.musicx.webdownload");
    PlatformInjectorContainer.setInjector(new PlatformInjector());
  }

  @Override
  public void onDelayedInit() {
    // The song state sets load once the start is over.
    getSettings().load();
    ThreadPool.execute(new PreloadTask(this), ThreadPool.Priority.LOW);
    // The delayed task is posted 2000 ms later on the application handler.
    getHandler().postDelayed(new DelayedInitTask(this), 2000);
    if (sampler.isSampled()) {
      getDurationReporter().stop(
          DurationTracker.TrackKey.create(String.valueOf(startTime), DurationTracker.Action.APPLICATION_INIT),
          DurationTracker.Phase.TOTAL);
    }
    // Created only here, so getActivityRecognizer returns null until delayed init has run.
    activityRecognizer = new ActivityRecognizer();
  }

  public TenPercentSampler getSampler() {
    return sampler;
  }

  @Override
  public DataCache getDataCache() {

    if (dataCache == null) {
      String path;
      // Same root choice as the image cache, but an external root ends in an absolute path, while
      // the internal root joins the cache File's string with "/".
      if (StorageSpaceChecker.createChecker().useExternalStorageForCache()) {
        File cacheDir = SystemUtil.getDeviceExternalCacheDir();
        path =
            (cacheDir != null ? cacheDir.getAbsolutePath() + "/" : getContext().getCacheDir() + "/")
                + CACHE_DIR_NAME;
      } else {
        path = getContext().getCacheDir() + "/" + CACHE_DIR_NAME;
      }
      dataCache = new DataCache(path);
    }
    return dataCache;
  }

  @Override
  public DownloadManager getDownloadManager() {
    if (downloadManager == null) {
      // Calls getLogManager first, which may create the log manager as a side effect.
      downloadManager = new DownloadManager(getContext(), getLogManager().getLogReporter());
    }
    return downloadManager;
  }

  @Override
  public OksDBManager getDbManager() {
    if (dbManager == null) {
      dbManager = new OksDBManager(getContext());
    }
    return dbManager;
  }

  @Override
  public SettingsManager getSettings() {
    if (settings == null) {
      settings = new SettingsManager();
    }
    return settings;
  }

  @Override
  public ImageLoader2 getImageManager() {
    if (imageManager == null) {
      // The image config wraps the application context, which also backs its memory-class lookup.
      imageManager = new ImageLoader2(getContext(), new ImageCacheConfig(getContext()));
    }
    return imageManager;
  }

  @Override
  public LogManager2 getLogManager() {
    if (logManager == null) {
      logManager = new LogManager2(getContext());
    }
    return logManager;
  }

  @Override
  public DurationReporter getDurationReporter() {
    if (durationReporter == null) {
      // Built lazily and also reached from the constructor when the start is sampled.
      durationReporter = new DurationReporter(new RpcClientFactory());
    }
    return durationReporter;
  }

  @Override
  public WalkmanManager getWalkmanManager() {

    if (walkmanManager == null) {
      walkmanManager = new WalkmanManager();
    }
    return walkmanManager;
  }

  @Override
  public ScenePlayController getScenePlayController() {
    if (scenePlayController == null) {
      scenePlayController = new ScenePlayController();
    }
    return scenePlayController;
  }

  @Override
  public ActivityRecognizer getActivityRecognizer() {
    return activityRecognizer;
  }

  @Override
  public AppLogger getLogger() {
    if (logger == null) {
      logger = new AppLogger();
    }
    return logger;
  }
}
