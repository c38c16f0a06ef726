/*
 * TimerTask that releases the given AutoReleaseWifiLock when the timer fires.
 */
package app.core;

import com.brarofen.base.utils.AutoReleaseWifiLock;

import java.util.TimerTask;

public class WifiLockReleaseTask extends TimerTask {

    final AutoReleaseWifiLock lock;

    public WifiLockReleaseTask(AutoReleaseWifiLock lock) {
        this.lock = lock;
    }

    @Override
    public void run() {
        lock.release();
    }

}
