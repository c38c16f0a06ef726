package app.core;

import android.view.View;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.navigation.NavigationManager;
import com.brarofen.musicx.ui.fragment.SettingFragment;

/**
 * Opens the debug page from the settings page, with the fragment's navigation params.
 */
public class SettingDebugClickListener implements View.OnClickListener {

  final SettingFragment fragment;

  public SettingDebugClickListener(SettingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    OksApp.getLogManager().logClick(v);
    NavigationManager.navigate(fragment.getActivity(), NavigationManager.PageName.DEBUG,
        fragment.createNavigationParams());
  }
}
