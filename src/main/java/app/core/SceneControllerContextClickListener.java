/*
 * Logs the click, then opens the menu for the controller view's current song, using the clicked
 * view's context.
 */
package app.core;

import android.view.View;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.view.SceneControllerView;

public class SceneControllerContextClickListener implements View.OnClickListener {

  final SceneControllerView controllerView;

  public SceneControllerContextClickListener(SceneControllerView view) {
    this.controllerView = view;
  }

  @Override
  public void onClick(View view) {
    OksApp.getLogManager().logClick(view);
    LocalMediaScanner.showMenu(SceneControllerView.getSongId(this.controllerView), view.getContext());
  }
}
