/*
 * Turns an asynchronous result callback into an alarm completion. Success and error both end in
 * completion.onCompleted(), so the alarm finishes whatever the outcome, and the Boolean result is
 * not inspected.
 */
package app.core;

import com.brarofen.base.services.AlarmService;
import com.brarofen.rpc.http.callback.Callback;

import java.util.concurrent.ExecutionException;

class AlarmCallbackAdapter implements Callback {
  final DailyTaskAlarm alarm;
  final AlarmService.Callback completion;

  AlarmCallbackAdapter(DailyTaskAlarm alarm, AlarmService.Callback completion) {
    this.alarm = alarm;
    this.completion = completion;
  }

  @Override
  public void onError(Exception e) {
    onFailure((ExecutionException) e);
  }

  @Override
  public void onSuccess(Object object) {
    onResult((Boolean) object);
  }

  public void onResult(Boolean result) {
    completion.onCompleted();
  }

  public void onFailure(ExecutionException e) {
    completion.onCompleted();
  }
}
