/*
 * Scene-ready callback that tells each ready card to refresh, holding the page listener it was
 * built with.
 */
package app.core;

import com.brarofen.musicx.ui.fragment.PlaySceneFragment;

public class PlaySceneRefreshListener implements PlaySceneFragment.SceneReadyListener {

  final PlaySceneFragment.PageListener owner;

  public PlaySceneRefreshListener(PlaySceneFragment.PageListener owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void onSceneReady(SceneItem card) {
    card.refresh();
  }

}
