/*
 * Click handler that opens the debug download page through NavigationManager, using the clicked
 * view's context and params built with the add-to-back-stack flag set.
 */
package app.core;

import android.view.View;

import com.brarofen.musicx.manager.navigation.NavigationManager;
import com.brarofen.musicx.manager.navigation.NavigationParams;
import com.brarofen.musicx.ui.fragment.DebugFragment;

public class DebugDownloadClickListener implements View.OnClickListener {

    final DebugFragment fragment;

    public DebugDownloadClickListener(DebugFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NavigationManager.navigate(v.getContext(), NavigationManager.PageName.DEBUG_DOWNLOAD,
                NavigationParams.builder().setAddToBackStack(true).build());
    }
}
