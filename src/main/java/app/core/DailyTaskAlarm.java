package app.core;

import android.content.Context;

import com.brarofen.base.services.AlarmService;
import com.brarofen.musicx.app.OksApp;

public class DailyTaskAlarm extends AlarmTask {
  private static final String TAG = DailyTaskAlarm.class.getSimpleName();

  @Override
  protected String getTag() {
    return TAG;
  }

  @Override
  protected long getIntervalMillis() {
    // 24 * 3600 * 1000 = 86,400,000 ms, one day, which fits in an int.
    return 24 * 3600 * 1000;
  }

  @Override
  protected boolean isEnabled(Context context) {
    // The daily task always runs.
    return true;
  }

  @Override
  protected void runTask(Context context, AlarmService.Callback callback) {
    OksApp.getDownloadManager().executeAsync(new BooleanGZipDelegate(), new AlarmCallbackAdapter(this, callback));
  }
}
