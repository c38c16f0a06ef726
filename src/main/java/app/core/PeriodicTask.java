package app.core;

import android.content.Context;

import com.brarofen.base.services.AlarmService;
import com.brarofen.base.utils.ThreadPool;

/**
 * A check the alarm service runs now and then: it runs at most once per interval (the last run is
 * kept per tag), and only when onCheck, run off the main thread, finds work to do.
 */
public abstract class PeriodicTask implements AlarmService.ScheduleChecker {

  protected abstract String getTag();

  protected abstract long getInterval();

  /**
   * Returns true when there is nothing to do this time.
   */
  protected abstract boolean onCheck(Context context);

  protected abstract void onExecute(Context context, AlarmService.Callback callback);

  @Override
  public void scheduleCheck(final Context context, final AlarmService.Callback callback) {
    final long now = System.currentTimeMillis();
    long last = AppSettings.CheckerPrefs.getCheckerTime(getTag());
    if (last > 0 && now - last < getInterval()) {
      callback.onCompleted();
      return;
    }
    ThreadPool.execute(new Runnable() {
      @Override
      public void run() {
        if (onCheck(context)) {
          callback.onCompleted();
          return;
        }
        AppSettings.CheckerPrefs.setCheckerTime(getTag(), now);
        onExecute(context, callback);
      }
    }, ThreadPool.Priority.LOW);
  }
}
