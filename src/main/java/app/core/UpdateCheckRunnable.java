/*
 * Background task run for a debug click that forces an update check.
 */
package app.core;

import android.view.View;

class UpdateCheckRunnable
  implements Runnable
{
  final DebugClickListener2 clickListener;
  final View view;

  UpdateCheckRunnable(DebugClickListener2 clickListener, View view)
  {
    this.clickListener = clickListener;
    this.view = view;
  }

  @Override
  public void run()
  {
    // Sets the stored last check time one full UpdateChecker interval into the past before
    // scheduling the check.
    AppSettings.LikePrefs.setLastCheckAutoDownloadLikeTime(System.currentTimeMillis() - UpdateChecker.INTERVAL);
    new UpdateChecker().scheduleCheck(this.view.getContext(), new UpdateCheckCallback(this));
  }
}
