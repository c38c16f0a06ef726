/*
 * Click handler that logs the click, then looks up vertical_scroll_view under the clicked view's
 * root and moves it to the top. If no such view exists, or it is not a SceneVerticalScrollView,
 * only the log happens.
 */
package app.core;

import android.view.View;

import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.view.SceneContentView;
import com.brarofen.musicx.ui.view.SceneVerticalScrollView;

public class ScrollToTopClickListener implements View.OnClickListener {

  final SceneContentView sceneView;

  public ScrollToTopClickListener(SceneContentView view) {
    sceneView = view;
  }

  @Override
  public void onClick(View v) {
    OksApp.getLogManager().logClick(v);
    View scrollView = v.getRootView().findViewById(R.id.vertical_scroll_view);
    if (scrollView instanceof SceneVerticalScrollView) {
      ((SceneVerticalScrollView) scrollView).moveTo(SceneVerticalScrollView.Position.TOP);
    }
  }
}
