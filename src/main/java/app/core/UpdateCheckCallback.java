package app.core;

import com.brarofen.base.log.Log;
import com.brarofen.base.services.AlarmService;

/**
 * Told when the liked-song download check fired from the debug page is done.
 */
class UpdateCheckCallback implements AlarmService.Callback {

  final UpdateCheckRunnable runnable;

  UpdateCheckCallback(UpdateCheckRunnable runnable) {
    this.runnable = runnable;
  }

  @Override
  public void onCompleted() {
    Log.d("UpdateChecker", "like download check done");
  }
}
