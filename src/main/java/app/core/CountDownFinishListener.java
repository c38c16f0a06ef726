/*
 * When the digital countdown fires, tells the scene countdown view's callback, if one is set, that
 * the countdown ended.
 */
package app.core;

import com.brarofen.musicx.ui.view.CountDownDigitalView;
import com.brarofen.musicx.ui.view.SceneCountDownView;

public class CountDownFinishListener implements CountDownDigitalView.CountDownListener {
  final SceneCountDownView view;

  public CountDownFinishListener(SceneCountDownView view) {
    this.view = view;
  }

  @Override
  public void onCountDown() {
    if (SceneCountDownView.callbackOf(this.view) != null) {
      SceneCountDownView.callbackOf(this.view).onCountDownEnd(); // notify it finished
    }
  }
}
