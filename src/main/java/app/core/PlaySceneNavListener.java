/*
 * Scene-ready callback that tells each ready card to navigate, holding the page listener it was
 * built with.
 */
package app.core;

import com.brarofen.musicx.ui.fragment.PlaySceneFragment;

public class PlaySceneNavListener implements PlaySceneFragment.SceneReadyListener {

  final PlaySceneFragment.PageListener owner;

  public PlaySceneNavListener(PlaySceneFragment.PageListener owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void onSceneReady(SceneItem card) {
    card.navigate();
  }
}
