package com.brarofen.base.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import app.core.AlarmCheckTimer;
import app.core.AlarmHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the registered checkers each time the repeating alarm fires. The service stops itself once
 * every checker has reported completion, or when the check timeout ends.
 */
public class AlarmService extends Service {

  /** Told once by a checker when its work is done. */
  public interface Callback {
    void onCompleted();
  }

  /** A periodic check the service runs. */
  public interface ScheduleChecker {
    void scheduleCheck(Context context, Callback callback);
  }

  static final int MSG_CHECK_COMPLETED = 1000;
  static final long CHECK_TIMEOUT_MILLIS = 5 * 60 * 1000L;
  static final long CHECK_TICK_MILLIS = 1000L;

  private static final List<ScheduleChecker> CHECKERS = new CopyOnWriteArrayList<ScheduleChecker>();

  /** Checks still running in this round. */
  public int checkNum;
  /** Set when the round has ended. */
  public boolean finished = true;

  private AlarmHandler handler;
  private AlarmCheckTimer timer;

  /** Adds a checker to the ones run on each alarm; a checker is added once. */
  public static void registerChecker(ScheduleChecker checker) {
    if (!CHECKERS.contains(checker)) {
      CHECKERS.add(checker);
    }
  }

  /**
   * Arms the repeating alarm that starts this service every intervalMillis, the first time one
   * interval from now. Arming again replaces the earlier alarm.
   */
  public static void startAlarm(Context context, long intervalMillis) {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    PendingIntent operation = PendingIntent.getService(context, 0,
        new Intent(context, AlarmService.class),
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
        SystemClock.elapsedRealtime() + intervalMillis, intervalMillis, operation);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A round already running is not started again.
    if (!finished) {
      return START_NOT_STICKY;
    }
    finished = false;
    checkNum = 0;
    handler = new AlarmHandler(this);
    for (ScheduleChecker checker : CHECKERS) {
      checkNum++;
      checker.scheduleCheck(this, new Callback() {
        @Override
        public void onCompleted() {
          handler.sendEmptyMessage(MSG_CHECK_COMPLETED);
        }
      });
    }
    timer = new AlarmCheckTimer(this, CHECK_TIMEOUT_MILLIS, CHECK_TICK_MILLIS);
    timer.start();
    return START_NOT_STICKY;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    finished = true;
    if (timer != null) {
      timer.cancel();
    }
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
  }
}
