package app.core;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.plugin.walkman.controller.State;

/**
 * Keeps a scene card in step with the player: the live player state on the card of the playing
 * playlist, the playlist's own song on the others.
 */
class PlayerStateListener3 extends PlayerStateListenerAdapter {
  private final SceneCardController owner;

  PlayerStateListener3(SceneCardController owner) {
    this.owner = owner;
  }

  private void update(WalkmanManager.PlaybackSnapshot snapshot, boolean changed) {
    if (owner.playlist == null) {
      return;
    }
    if (snapshot != null && owner.isCurrentPlaylist(snapshot)) {
      owner.contentHelper.bindPlayerState(snapshot);
    } else {
      owner.contentHelper.bindPlayingSong(owner.playlist);
    }
    // The controller is shared by the cards: only the selected card shows or hides it, and it
    // shows when that card's playlist starts or moves to another song.
    if (owner.active) {
      owner.refreshPlayState();
      if (changed) {
        owner.show();
      }
    }
  }

  @Override
  public void onReady() {
    update(OksApp.getWalkmanManager().getSnapshot(), true);
  }

  @Override
  public void onTrackChanged(WalkmanManager.PlaybackSnapshot last,
      WalkmanManager.PlaybackSnapshot current) {
    update(current, true);
  }

  @Override
  public void onStateChanged(WalkmanManager.PlaybackSnapshot snapshot, State preState,
      State currentState) {
    update(snapshot, false);
  }
}
