/*
 * Fetches the latest version on whichever thread runs it, then posts a SelfUpgradeResultTask on
 * the main looper so the callback runs on the main thread.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import com.brarofen.musicx.tools.selfupgrade.SelfUpdateResult;
import com.brarofen.musicx.tools.selfupgrade.SelfUpgradeUtils;

public final class SelfUpgradeTask implements Runnable {

    final SelfUpgradeUtils.UpdateCallback callback;

    public SelfUpgradeTask(SelfUpgradeUtils.UpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        SelfUpdateResult result = SelfUpgradeUtils.fetchLatestVersion();
        // The fetch still happens when the callback is null; its result is then dropped.
        if (callback == null) {
            return;
        }
        Handler post = new Handler(Looper.getMainLooper());
        post.post(new SelfUpgradeResultTask(this, result));
    }

}
