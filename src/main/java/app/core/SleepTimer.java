/*
 * Countdown timer that publishes the remaining time to its AppLogger owner on each tick and tells
 * it when time runs out.
 */
package app.core;

import android.os.CountDownTimer;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.plugin.walkman.controller.State;

class SleepTimer
  extends CountDownTimer
{
  final AppLogger owner;

  SleepTimer(AppLogger owner, long millisInFuture, long countDownInterval)
  {
    super(millisInFuture, countDownInterval);
    this.owner = owner;
  }

  @Override
  public void onTick(long millisUntilFinished)
  {
    // Rounds to the nearest second, e.g. 2400 ms gives 2 and 2500 ms gives 3.
    long seconds = Math.round(millisUntilFinished / 1000.0D);
    this.owner.remainingSeconds = seconds;
    this.owner.notifyTick();
  }

  @Override
  public void onFinish()
  {
    this.owner.remainingSeconds = 0L;
    this.owner.onTimerFinished();

    // While music is playing, the exit broadcast waits for the owner's player listener; otherwise
    // it goes out at once.
    if (OksApp.getWalkmanManager().getState() == State.PLAYING)
    {
      OksApp.getWalkmanManager().addListener(this.owner.playerListener);
    }
    else
      OksApp.sendExitNotificationBroadcast();
  }
}
