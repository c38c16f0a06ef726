package app.core;

import android.view.View;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.PlaySceneFragment;
import com.brarofen.musicx.ui.view.SceneVerticalScrollView;

/**
 * The title bar's arrow: opens the scene info above the card.
 */
public class SceneTitleClickListener implements View.OnClickListener {
  final PlaySceneFragment fragment;

  public SceneTitleClickListener(PlaySceneFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    OksApp.getLogManager().logClick(v);
    PlaySceneFragment.getVerticalScrollView(fragment).moveTo(SceneVerticalScrollView.Position.TOP);
  }
}
