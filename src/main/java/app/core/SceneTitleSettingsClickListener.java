/*
 * Logs the click and opens the settings page with the title view's navigation params, using the
 * settings button's context. It then calls SceneTitleView.prefetch.
 */
package app.core;

import android.view.View;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.navigation.NavigationManager;
import com.brarofen.musicx.ui.view.SceneTitleView;

public class SceneTitleSettingsClickListener implements View.OnClickListener {

  final SceneTitleView view;

  public SceneTitleSettingsClickListener(SceneTitleView view) {
    this.view = view;
  }

  @Override
  public void onClick(View view) {
    OksApp.getLogManager().logClick(view);
    NavigationManager.navigate(SceneTitleView.settingsButtonOf(this.view).getContext(), NavigationManager.PageName.SETTING, SceneTitleView.navigationParamsOf(this.view));
    SceneTitleView.prefetch();
  }
}
