package app.core;

import android.view.View;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.view.SceneControllerView;

/**
 * The controller's next button: skips to the next song.
 */
public class NextClickListener implements View.OnClickListener {
  final SceneControllerView view;

  public NextClickListener(SceneControllerView view) {
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    OksApp.getLogManager().logClick(v);
    OksApp.getWalkmanManager().skipToNext();
  }
}
