/*
 * Scene-ready listener that activates each scene passed to onSceneReady. It holds the PageListener
 * given at construction.
 */
package app.core;

import com.brarofen.musicx.ui.fragment.PlaySceneFragment;

public class PlaySceneCallbackOne implements PlaySceneFragment.SceneReadyListener {
  final PlaySceneFragment.PageListener owner;

  public PlaySceneCallbackOne(PlaySceneFragment.PageListener owner) {
    this.owner = owner;
  }

  @Override
  public void onSceneReady(SceneItem scene) {
    scene.activate();
  }
}
