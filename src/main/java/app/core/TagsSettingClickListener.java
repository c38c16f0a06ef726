/*
 * Handles a click on the tags setting row: it logs the click, then opens the TAGS_SETTING page
 * from the fragment's activity, using navigation params that the fragment builds.
 */
package app.core;

import android.view.View;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.navigation.NavigationManager;
import com.brarofen.musicx.manager.navigation.NavigationParams;
import com.brarofen.musicx.ui.fragment.SettingFragment;

public class TagsSettingClickListener implements View.OnClickListener {

    final SettingFragment fragment;

    public TagsSettingClickListener(SettingFragment settingfragment)
    {
        this.fragment = settingfragment;
    }

    @Override
    public void onClick(View view)
    {

        OksApp.getLogManager().logClick(view);
        // Params are requested from the fragment on every click rather than cached.
        NavigationParams navigationparams = this.fragment.createNavigationParams();
        NavigationManager.navigate(this.fragment.getActivity(), NavigationManager.PageName.TAGS_SETTING, navigationparams);

        return;
    }
}
