package app.core;

import com.brarofen.plugin.walkman.controller.State;

/**
 * A player listener told under plainer names: onPlayerEvent when a song is over or failed,
 * onSceneChanged on a state change, onProgressChanged on progress and onBufferProgress with the
 * buffered percent. Every method does nothing unless overridden.
 */
public abstract class PlaybackListenerBase extends PlayerStateListenerAdapter {

  @Override
  public void onPreparingFail(WalkmanManager.PlaybackSnapshot snapshot) {
    onPlayerEvent(snapshot);
  }

  @Override
  public void onStateChanged(WalkmanManager.PlaybackSnapshot snapshot, State oldState, State newState) {
    onSceneChanged(snapshot, oldState, newState);
  }

  @Override
  public void onProgress(int progress, int duration) {
    onProgressChanged(progress, duration);
  }

  @Override
  public void onPositionChanged(int percent) {
    onBufferProgress(percent);
  }

  public void onPlayerEvent(WalkmanManager.PlaybackSnapshot snapshot) {
  }

  public void onSceneChanged(WalkmanManager.PlaybackSnapshot snapshot, State oldState, State newState) {
  }

  public void onProgressChanged(int progress, int duration) {
  }

  public void onBufferProgress(int percent) {
  }
}
