/*
 * When the timer finishes, it flushes the app's log reporter.
 */
package app.core;

import com.brarofen.musicx.app.OksApp;

public class ShutdownFinishCallback implements TimerFinishListener {

    @Override
    public void onFinished() {
        OksApp.getLogManager().getLogReporter().flush();
    }

}
