package app.core;

import android.os.Looper;

import java.util.Timer;

/**
 * Runs a thread with its own Looper for a WifiCellSource. It stores the looper on the owner,
 * creates the owner's Timer, scan task and poll task, schedules scanning, starts polling and then
 * blocks in Looper.loop. A polling failure is swallowed so that the loop still starts, and any
 * other exception ends the thread silently.
 */
final class LooperThread extends Thread {

    private WifiCellSource owner;

    LooperThread(WifiCellSource owner2, String name) {
        super(name);
        owner = owner2;
    }

    @Override
    public final void run() {
        try {
            Looper.prepare();
            owner.looper = Looper.myLooper();
            WifiCellSource.setTimer(owner, new Timer());
            owner.task = new WifiScanTask(owner, (byte) 0);
            WifiCellSource.scheduleTask(owner, owner.task);
            owner.pollTask = new WifiPollTask(owner, (byte) 0);
            try {
                WifiCellSource.startPolling(owner, owner.pollTask);
            } catch (Exception e) {
            }
            Looper.loop();
        } catch (Exception e) {
        }
    }
}
