package app.core;

import com.brarofen.download.rpc.DownloadConstants;
import com.brarofen.download.rpc.InnerDownloadFilter;

/**
 * Pauses the filtered task with PAUSE_BY_APP; reads the task manager through owner.manager when
 * run, not when built.
 */
class PauseDownloadTask implements Runnable {
    final ConnectivityHandler owner;
    final InnerDownloadFilter.FilterItem filter;

    PauseDownloadTask(ConnectivityHandler owner, InnerDownloadFilter.FilterItem filter) {
        this.owner = owner;
        this.filter = filter;
    }

    public void run() {
        owner.manager.taskManager.pauseTask(filter.getTaskId(), DownloadConstants.PauseReason.PAUSE_BY_APP);
    }
}
