package app.core;

import android.text.format.DateUtils;
import android.view.View;

/**
 * Runs the pre-download (scene cache sync) check now: the last fetch time is set a day back, so
 * the check is not skipped as too recent.
 */
class AlarmHost implements Runnable {

  final DebugClickListener clickListener;
  final View view;

  AlarmHost(DebugClickListener clickListener, View view) {
    this.clickListener = clickListener;
    this.view = view;
  }

  @Override
  public void run() {
    AppSettings.DownloadSetting.setLastFetchSceneTime(
        System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
    new SyncCheckScheduler().scheduleCheck(view.getContext(), new AlarmCallback(this));
  }
}
