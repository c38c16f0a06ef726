package app.core;

import android.view.View;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.view.SceneControllerView;

/**
 * The controller's play button while playing: pauses.
 */
public class PauseClickListener implements View.OnClickListener {
  final SceneControllerView view;

  public PauseClickListener(SceneControllerView view) {
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    OksApp.getLogManager().logClick(v);
    OksApp.getWalkmanManager().pause();
  }
}
