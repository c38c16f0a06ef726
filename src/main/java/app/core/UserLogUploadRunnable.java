package app.core;

import android.content.Context;

import com.brarofen.base.services.AlarmService;

/**
 * Ends a user log upload run: the upload itself was done by the task's check.
 */
class UserLogUploadRunnable implements Runnable {

  final UserLogUploadTask task;
  final AlarmService.Callback callback;
  final Context context;

  UserLogUploadRunnable(UserLogUploadTask task, AlarmService.Callback callback, Context context) {
    this.task = task;
    this.callback = callback;
    this.context = context;
  }

  @Override
  public void run() {
    callback.onCompleted();
  }
}
