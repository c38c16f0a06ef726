/*
 * Click handler on the settings screen that logs the click and then opens the feedback page with
 * navigation parameters taken from the fragment.
 */
package app.core;

import android.view.View;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.navigation.NavigationManager;
import com.brarofen.musicx.manager.navigation.NavigationParams;
import com.brarofen.musicx.ui.fragment.SettingFragment;

public class FeedbackClickListener2 implements View.OnClickListener {

    final SettingFragment fragment;

    public FeedbackClickListener2(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        OksApp.getLogManager().logClick(v);

        NavigationParams navigationParams = fragment.createNavigationParams();
        NavigationManager.navigate(fragment.getActivity(), NavigationManager.PageName.FEEDBACK, navigationParams);
    }

}
