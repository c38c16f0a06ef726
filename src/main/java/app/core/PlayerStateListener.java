/*
 * One-shot playback listener: on its first player event it broadcasts the exit notification and
 * unregisters itself from the Walkman manager.
 */
package app.core;

import com.brarofen.musicx.app.OksApp;

class PlayerStateListener
  extends PlaybackListenerBase
{
  final AppLogger owner;

  PlayerStateListener(AppLogger owner)
  {
    this.owner = owner;
  }

  @Override
  public void onPlayerEvent(WalkmanManager.PlaybackSnapshot event)
  {
    OksApp.sendExitNotificationBroadcast();
    OksApp.getWalkmanManager().removeListener(this);
  }
}
