/*
 * Holds an optional scene controller view and hides or shows it; both do nothing until a
 * controller is set.
 */
package app.core;

import android.view.View;

import com.brarofen.musicx.ui.view.SceneControllerView;

class SceneControllerHolder {
  private SceneControllerView controller;

  protected void setController(SceneControllerView controller) {
    this.controller = controller;
  }

  protected void hide() {
    if (controller == null) {
      return;
    }

    // Cancelling first stops a running fade from carrying on after the view is hidden.
    controller.cancelAnimation();
    controller.setVisibility(View.INVISIBLE);
  }

  protected void show() {
    if (controller == null) {
      return;
    }

    // The view is made visible before the alpha fade from 0 to 1 starts, so the fade can be seen.
    controller.setVisibility(View.VISIBLE);
    controller.animateAlpha(0f, 1f, 1024);
  }
}
