/*
 * On click, navigates from the clicked view's context to the welcome page, with navigation
 * parameters built with no options set.
 */
package app.core;

import android.view.View;

import com.brarofen.musicx.manager.navigation.NavigationManager;
import com.brarofen.musicx.manager.navigation.NavigationParams;
import com.brarofen.musicx.ui.fragment.DebugFragment;

public class WelcomeClickListener implements View.OnClickListener {
  final DebugFragment fragment;

  public WelcomeClickListener(DebugFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    NavigationManager.navigate(view.getContext(), NavigationManager.PageName.WELCOME, NavigationParams.builder().build());
  }
}
