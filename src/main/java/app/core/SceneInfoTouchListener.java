package app.core;

import android.view.MotionEvent;
import android.view.View;

import com.brarofen.musicx.ui.view.SceneVerticalScrollView;

/**
 * The scene info above the card takes every touch, so none falls through to the card; vertical
 * drags are still taken over by the scroll view.
 */
public class SceneInfoTouchListener implements View.OnTouchListener {
  final SceneVerticalScrollView scrollView;

  public SceneInfoTouchListener(SceneVerticalScrollView scrollView) {
    this.scrollView = scrollView;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return true;
  }
}
