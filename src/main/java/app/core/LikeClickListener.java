package app.core;

import android.view.View;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.view.SceneControllerView;

/**
 * The controller's like button: likes the shown song.
 */
public class LikeClickListener implements View.OnClickListener {
  final SceneControllerView view;

  public LikeClickListener(SceneControllerView view) {
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    OksApp.getAccountManager().logClick(v);
    LocalMediaScanner.like(SceneControllerView.getSongId(view), null);
  }
}
