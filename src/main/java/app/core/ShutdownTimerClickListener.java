/*
 * Click handler that logs the click, then navigates from the fragment's activity to the
 * shutdown-timer page with navigation params that the fragment builds.
 */
package app.core;

import android.view.View;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.navigation.NavigationManager;
import com.brarofen.musicx.manager.navigation.NavigationParams;
import com.brarofen.musicx.ui.fragment.SettingFragment;

public class ShutdownTimerClickListener implements View.OnClickListener {

    final SettingFragment fragment;

    public ShutdownTimerClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The click is logged first, so it is recorded even if navigation then fails.
        OksApp.getLogManager().logClick(v);

        final NavigationParams params = fragment.createNavigationParams();
        NavigationManager.navigate(fragment.getActivity(),
                NavigationManager.PageName.SHUTDOWN_TIMER, params);
    }

}
