package app.core;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.PlaySceneFragment;

/**
 * Ends the splash or count-down of the play scene: its end starts the enter animation; a cancelled
 * count-down stops playback and closes the screen.
 */
public class SceneStartCallback implements SceneAnimStrategy.AnimCallback {
  final PlaySceneFragment fragment;

  public SceneStartCallback(PlaySceneFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onStart() {
    PlaySceneFragment.startEnterAnimation(fragment);
  }

  @Override
  public void onEnd() {
    OksApp.getScenePlayController().stop();
    if (fragment.getActivity() != null) {
      fragment.getActivity().finish();
    }
  }
}
