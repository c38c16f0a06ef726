/*
 * Gives every WalkmanListener callback an empty body. Subclasses override only the player events
 * they need, such as state or track changes, and ignore the rest.
 */
package app.core;

import com.brarofen.plugin.walkman.controller.State;

/**
 * A simple walkman state listener adapter.
 */
public class PlayerStateListenerAdapter implements WalkmanManager.WalkmanListener {

  @Override
  public void onPreparingFail(WalkmanManager.PlaybackSnapshot snapshot) {
  }

  @Override
  public void onTrackChanged(WalkmanManager.PlaybackSnapshot last, WalkmanManager.PlaybackSnapshot current) {
  }

  @Override
  public void onReady() {
  }

  @Override
  public void onPositionChanged(int position) {
  }

  @Override
  public void onProgress(int cacheProgress, int totalProgress) {
  }

  @Override
  public void onStateChanged(WalkmanManager.PlaybackSnapshot snapshot, State preState, State currentState) {
  }
}
