/*
 * Returning true from onTouch marks each touch event as consumed, so the view's own onTouchEvent
 * is not called for it.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;

import com.brarofen.musicx.ui.view.SceneVerticalScrollView;

public class ScrollTouchConsumer implements View.OnTouchListener {

  final SceneVerticalScrollView.CoverSceneState callback;
  final SceneVerticalScrollView scrollView;

  public ScrollTouchConsumer(SceneVerticalScrollView.CoverSceneState callback, SceneVerticalScrollView scrollView) {
    this.callback = callback;
    this.scrollView = scrollView;
  }

  public boolean onTouch(View v, MotionEvent event) {
    return true;
  }

}
