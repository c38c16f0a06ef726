package app.core;

import android.view.View;

import com.brarofen.musicx.ui.fragment.SettingFragment;

/**
 * Shows the debug entry and its divider, or hides them again, on each multi-click of the title.
 */
public class DebugToggleListener implements MultiClickDetector.OnMultiClickListener {

  final SettingFragment fragment;
  final View debugView;
  final View debugDivider;

  public DebugToggleListener(SettingFragment fragment, View debugView, View debugDivider) {
    this.fragment = fragment;
    this.debugView = debugView;
    this.debugDivider = debugDivider;
  }

  @Override
  public void onMultiClick(View view) {
    int visibility = debugView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
    debugView.setVisibility(visibility);
    debugDivider.setVisibility(visibility);
  }
}
