package app.core;

import android.text.TextUtils;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.scene.PendingReplaceOccasion;
import com.brarofen.musicx.model.ScenePlaylist;
import com.brarofen.plugin.walkman.controller.State;

/**
 * Follows the player for the scene controller: records each scene's last played song, and
 * promotes the pending scene list when its occasion comes. A pause reaches PAUSE, a song change
 * SWITCH_SONG and a song played to its end PLAY_OVER; a pending list is promoted by any occasion
 * at its level or above.
 */
class ScenePlayerListener extends PlayerStateListenerAdapter {
  final ScenePlayController owner;

  ScenePlayerListener(ScenePlayController owner) {
    this.owner = owner;
  }

  @Override
  public void onStateChanged(WalkmanManager.PlaybackSnapshot snapshot, State preState,
      State currentState) {
    if (snapshot != null && snapshot.albumId != null && snapshot.songId != null) {
      owner.sceneManager.updateLastPlaySong(snapshot, currentState);
    }
    if (currentState == State.PAUSE && preState != State.PAUSE) {
      promote(PendingReplaceOccasion.PAUSE);
    }
  }

  @Override
  public void onTrackChanged(WalkmanManager.PlaybackSnapshot last,
      WalkmanManager.PlaybackSnapshot current) {
    if (last != null && last.songId != null && current != null
        && !TextUtils.equals(last.songId, current.songId)) {
      promote(PendingReplaceOccasion.SWITCH_SONG);
    }
  }

  /** The player reports a song played to its end here. */
  @Override
  public void onPreparingFail(WalkmanManager.PlaybackSnapshot snapshot) {
    promote(PendingReplaceOccasion.PLAY_OVER);
  }

  private void promote(PendingReplaceOccasion reached) {
    SceneController scenes = owner.sceneManager;
    if (scenes.pendingReplace == null || scenes.pendingReplace.occasion.level > reached.level
        || !OksApp.getWalkmanManager().isSceneAlbum()) {
      return;
    }
    scenes.switchToPending();
    // After a song ends or changes, the player moves on to the scene now selected.
    ScenePlaylist current =
        scenes.currentSceneList == null ? null : scenes.currentSceneList.getCurrentPlaylist();
    if (reached != PendingReplaceOccasion.PAUSE && current != null
        && !OksApp.getWalkmanManager().isCurrentAlbum(current.getId())) {
      owner.playCurrentScene();
    }
  }
}
