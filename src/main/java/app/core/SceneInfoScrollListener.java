/*
 * On every scroll change of the vertical scroll view, refreshes the scene info view.
 */
package app.core;

import com.brarofen.musicx.ui.view.SceneInfoView;
import com.brarofen.musicx.ui.view.SceneVerticalScrollView;

public class SceneInfoScrollListener implements SceneVerticalScrollView.ScrollListener {

  final SceneInfoView view;

  public SceneInfoScrollListener(SceneInfoView view) {
    this.view = view;
  }

  @Override
  public void onScrollChanged() {
    SceneInfoView.refresh(this.view);
  }
}
