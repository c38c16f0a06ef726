/*
 * Logs the click, then hides the countdown view this listener holds, not the clicked view passed
 * in.
 */
package app.core;

import android.view.View;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.view.SceneCountDownView;

public class SceneCountDownClickListener implements View.OnClickListener {
  
  final SceneCountDownView view;

  public SceneCountDownClickListener(SceneCountDownView view) {
    this.view = view;
  }

  @Override
  public void onClick(View view) {
    OksApp.getLogManager().logClick(view);
    this.view.hide(); // hide this view
  }
}
