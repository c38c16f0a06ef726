/*
 * Scene-ready listener that deactivates each scene passed to onSceneReady. It holds the
 * PageListener given at construction.
 */
package app.core;

import com.brarofen.musicx.ui.fragment.PlaySceneFragment;

public class PlaySceneCallbackTwo implements PlaySceneFragment.SceneReadyListener {
  final PlaySceneFragment.PageListener owner;

  public PlaySceneCallbackTwo(PlaySceneFragment.PageListener owner) {
    this.owner = owner;
  }

  @Override
  public void onSceneReady(SceneItem scene) {
    scene.deactivate();
  }
}
