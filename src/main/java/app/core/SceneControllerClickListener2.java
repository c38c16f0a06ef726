/*
 * Logs the click, then toggles the favorite state of the song the controller view shows. The song
 * id is read at click time.
 */
package app.core;

import android.view.View;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.view.SceneControllerView;

public class SceneControllerClickListener2 implements View.OnClickListener {

  final SceneControllerView controllerView;

  public SceneControllerClickListener2(SceneControllerView controllerView) {
    this.controllerView = controllerView;
  }

  @Override
  public void onClick(View view) {
    OksApp.getLogManager().logClick(view);
    LocalMediaScanner.toggleFavorite(SceneControllerView.getSongId(this.controllerView));
  }
}
