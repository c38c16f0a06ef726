package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.brarofen.base.utils.SystemUtil;
import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.plugin.walkman.client.DataInjector;
import com.brarofen.plugin.walkman.client.ImageInjector;
import com.brarofen.plugin.walkman.client.LogInjector;
import com.brarofen.plugin.walkman.client.MusicInjector;
import com.brarofen.plugin.walkman.client.MusicWebConsumptionInjector;

import java.io.File;
import java.util.Collections;
import java.util.Map;

/**
 * The app's hooks for the walkman player: its context, reporting, images, HTTP, web consumption
 * and notification layouts.
 */
public class PlatformInjector extends com.brarofen.plugin.walkman.client.PlatformInjector {

  private MusicWebConsumptionInjector webConsumptionInjector;
  private ImageInjector imageInjector;
  private LogInjector logInjector;
  private MusicInjector musicInjector;
  private DataInjector dataInjector;

  @Override
  public Resources getResources() {
    return getContext().getResources();
  }

  @Override
  public String getAppName() {
    return getContext().getString(R.string.app_name);
  }

  @Override
  public String getVersionName() {
    return SystemUtil.getVersionName(getContext());
  }

  @Override
  public String getChannel() {
    return AppSettings.getChannel();
  }

  @Override
  public void initPlatform() {
  }

  @Override
  public void destroy() {
  }

  @Override
  public boolean isPersistenceEnabled() {
    return true;
  }

  /**
   * Asks before mobile data unless the user allowed playing with traffic.
   */
  @Override
  public boolean isFlowHintEnabled() {
    return !AppSettings.FeatureSwitch2.isPlayWithTrafficEnabled();
  }

  /**
   * The app installs its own crash reporter.
   */
  @Override
  public boolean isUncaughtHandlerEnabled() {
    return false;
  }

  @Override
  public String getDownloadedPath(String songKey) {
    long songId;
    try {
      songId = Long.parseLong(songKey);
    } catch (NumberFormatException e) {
      return null;
    }
    Map<Long, String> paths = OksApp.getDBManager().getSongPaths(Collections.singletonList(songId));
    String path = paths.get(songId);
    return !TextUtils.isEmpty(path) && new File(path).exists() ? path : null;
  }

  @Override
  public synchronized MusicWebConsumptionInjector getWebConsumptionInjector() {
    if (webConsumptionInjector == null) {
      webConsumptionInjector = new MusicWebConsumptionInjectorImpl();
    }
    return webConsumptionInjector;
  }

  @Override
  public synchronized ImageInjector getImageInjector() {
    if (imageInjector == null) {
      imageInjector = new OksImageInjector();
    }
    return imageInjector;
  }

  @Override
  public synchronized LogInjector getLogInjector() {
    if (logInjector == null) {
      logInjector = new OksLogInjector();
    }
    return logInjector;
  }

  @Override
  public synchronized MusicInjector getMusicInjector() {
    if (musicInjector == null) {
      musicInjector = new WalkmanNotificationInjector();
    }
    return musicInjector;
  }

  @Override
  public synchronized DataInjector getDataInjector() {
    if (dataInjector == null) {
      dataInjector = new HttpDataInjector();
    }
    return dataInjector;
  }

  @Override
  public Context getContext() {
    return OksApp.getContext();
  }
}
