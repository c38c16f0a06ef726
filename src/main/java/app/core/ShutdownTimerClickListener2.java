/*
 * Click handler that first logs the click through the log manager and then closes the given
 * fragment via ShutdownTimerFragment.closeSelfOf.
 */
package app.core;

import android.view.View;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.ShutdownTimerFragment;

public class ShutdownTimerClickListener2 implements View.OnClickListener {

    final ShutdownTimerFragment fragment;

    public ShutdownTimerClickListener2(ShutdownTimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        OksApp.getLogManager().logClick(v);
        ShutdownTimerFragment.closeSelfOf(fragment);
    }

}
