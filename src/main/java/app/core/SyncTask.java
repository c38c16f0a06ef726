package app.core;

import com.brarofen.musicx.app.OksApp;

/**
 * Starts a sync of the offline song pack.
 */
class SyncTask implements Runnable {

  @Override
  public void run() {
    OksApp.getSettingsManager().getCacheManager().startSync();
  }
}
