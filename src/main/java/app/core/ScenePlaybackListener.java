package app.core;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.view.SceneVerticalScrollView;
import com.brarofen.plugin.walkman.controller.State;

/**
 * Sets what the bottom of the scroll view shows whenever the player's track changes.
 */
public class ScenePlaybackListener extends PlayerStateListenerAdapter {
  final SceneVerticalScrollView view;

  public ScenePlaybackListener(SceneVerticalScrollView view) {
    this.view = view;
  }

  private void update() {
    SceneVerticalScrollView.setSceneState(view, OksApp.getWalkmanManager().getCurrentTrack());
  }

  @Override
  public void onReady() {
    update();
  }

  @Override
  public void onTrackChanged(WalkmanManager.PlaybackSnapshot last,
      WalkmanManager.PlaybackSnapshot current) {
    update();
  }

  @Override
  public void onStateChanged(WalkmanManager.PlaybackSnapshot snapshot, State preState,
      State currentState) {
    if (preState == State.PREPARING && currentState == State.PLAYING) {
      update();
    }
  }
}
