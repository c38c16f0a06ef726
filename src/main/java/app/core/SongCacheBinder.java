package app.core;

import com.brarofen.musicx.app.OksApp;

public class SongCacheBinder implements StartupTasks.Task {

  /**
   * Held in a field so the same listener instance stays registered.
   */
  private final SongCacheManager.Listener listener = new LikeActionCallback(this);

  @Override
  public void execute() {
    OksApp.getSettingsManager().registerListener(listener);
  }

}
