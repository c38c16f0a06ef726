package app.core;

import com.brarofen.musicx.app.OksApp;

/**
 * Turns AppSettings off and marks the preference as set before the log manager starts.
 */
final class DeferredInitTask implements Runnable {
    DeferredInitTask() {
    }

    @Override
    public void run() {
        AppSettings.instance.setEnabled(false);
        SceneChangeRequest.preferenceSet = true;
        OksApp.getLogManager().start();
    }
}
