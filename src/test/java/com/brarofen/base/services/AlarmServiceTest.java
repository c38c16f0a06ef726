package com.brarofen.base.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmServiceTest {

  /** Counts its runs and keeps the callback of the last one. */
  static class HeldChecker implements AlarmService.ScheduleChecker {
    int runs;
    AlarmService.Callback callback;

    @Override
    public void scheduleCheck(Context context, AlarmService.Callback callback) {
      runs++;
      this.callback = callback;
    }
  }

  @Test
  public void runsRegisteredCheckersAndStopsWhenAllCompleteOrTheTimeoutEnds() {
    Context context = RuntimeEnvironment.getApplication();
    final int[] quickRuns = new int[1];
    AlarmService.registerChecker(new AlarmService.ScheduleChecker() {
      @Override
      public void scheduleCheck(Context context, AlarmService.Callback callback) {
        quickRuns[0]++;
        callback.onCompleted();
      }
    });
    HeldChecker held = new HeldChecker();
    AlarmService.registerChecker(held);
    AlarmService.registerChecker(held);

    AlarmService service = Robolectric.setupService(AlarmService.class);
    service.onStartCommand(null, 0, 1);
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    assertEquals(1, quickRuns[0]);
    assertEquals(1, held.runs);
    assertEquals(1, service.checkNum);
    assertFalse(shadowOf(service).isStoppedBySelf());

    held.callback.onCompleted();
    ShadowLooper.idleMainLooper();
    assertEquals(0, service.checkNum);
    assertTrue(shadowOf(service).isStoppedBySelf());

    // A checker that never completes: the round ends when the check timeout is over.
    AlarmService second = Robolectric.setupService(AlarmService.class);
    second.onStartCommand(null, 0, 2);
    ShadowLooper.idleMainLooper(AlarmService.CHECK_TIMEOUT_MILLIS - 5000, TimeUnit.MILLISECONDS);
    assertFalse(shadowOf(second).isStoppedBySelf());
    ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    assertTrue(second.finished);
    assertTrue(shadowOf(second).isStoppedBySelf());

    AlarmService.startAlarm(context, AlarmManager.INTERVAL_FIFTEEN_MINUTES);
    ShadowAlarmManager alarms =
        shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    assertEquals(1, alarms.getScheduledAlarms().size());
    assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES,
        alarms.getScheduledAlarms().get(0).getIntervalMs());
  }
}
