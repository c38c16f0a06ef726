package app.core;

import com.brarofen.musicx.app.OksApp;

class PlayerStateListener
  extends PlaybackListenerBase
{
  final SleepTimerController owner;

  PlayerStateListener(SleepTimerController paramSleepTimerController)
  {
    this.owner = paramSleepTimerController;
  }

  @Override
  public void onPlayerEvent(PlayerCallbacks.PendingPlaylistInfo event)
  {
    OksApp.sendExitNotificationBroadcast();
    OksApp.getSettingsManager().removeListener(this);
  }
}
