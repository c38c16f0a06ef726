/*
 * A periodic alarm task that, every 24 hours, starts an asynchronous data-cache job and reports
 * back to the alarm service through an AlarmCallbackAdapter.
 */
package app.core;

import android.content.Context;

import com.brarofen.base.services.AlarmService;
import com.brarofen.musicx.app.OksApp;

public class DailyTaskAlarm extends PeriodicTask {
  private static final String TAG = DailyTaskAlarm.class.getSimpleName();

  @Override
  protected String getTag() {
    return TAG;
  }

  @Override
  protected long getInterval() {
    // 24 × 3600 × 1000 = 86,400,000 ms, which fits in int before widening to long.
    return 24 * 3600 * 1000;
  }

  @Override
  protected boolean onCheck(Context context) {
    // The daily task always runs: there is always something to do.
    return false;
  }

  @Override
  protected void onExecute(Context context, AlarmService.Callback callback) {
    OksApp.getDataCache().executeAsync(new BooleanGZipDelegate(), new AlarmCallbackAdapter(this, callback));
  }
}
