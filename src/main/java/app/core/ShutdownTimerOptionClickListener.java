/*
 * Click handler for one shutdown timer option. It logs the click, saves the chosen position, and
 * then either cancels or schedules the sleep timer.
 */
package app.core;

import android.view.View;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.ShutdownTimerFragment;

public class ShutdownTimerOptionClickListener implements View.OnClickListener {

    final ShutdownTimerFragment.TimerAdapter timerOption;
    final int position;

    public ShutdownTimerOptionClickListener(ShutdownTimerFragment.TimerAdapter timerOption, int position) {
        this.timerOption = timerOption;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        OksApp.getLogManager().logClick(v);
        AppSettings.ShutdownTimerPrefs.setShutdownTimerPosition(position);

        // Position 0 cancels the timer. Any other position looks up its minute value, so a value
        // of 30 is scheduled as 1,800,000 ms.
        if (position == 0) {
            OksApp.getSleepTimer().cancelShutdown();
        } else {
            // The values are minutes.
            long millis = ShutdownTimerFragment.getTimerValues()[position] * 60000L;
            OksApp.getSleepTimer().scheduleShutdown(millis);
        }
    }

}
