/*
 * Countdown that ends an AlarmService run. It shares the service's finished flag and checkNum
 * counter with AlarmHandler, and stops the service either when time runs out or earlier once
 * checkNum reaches zero.
 */
package app.core;

import android.os.CountDownTimer;
import android.util.Log;

import com.brarofen.base.services.AlarmService;

public class AlarmCheckTimer extends CountDownTimer {

  final AlarmService service;

  public AlarmCheckTimer(AlarmService service, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.service = service;
  }

  @Override
  public void onTick(long millisUntilFinished) {
    // Early exit: once checkNum is 0 and finish hasn't run yet, stop ticking and finish now
    // instead of waiting out the full time.
    if (!service.finished && service.checkNum == 0) {
      this.cancel();
      onFinish();
    }
  }

  @Override
  public void onFinish() {
    service.finished = true;
    Log.d("AlarmService", "scheduleCheck completed");
    this.service.stopSelf();
  }
}
