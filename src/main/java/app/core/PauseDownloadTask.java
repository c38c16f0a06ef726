package app.core;

import com.brarofen.download.rpc.DownloadConstants;
import com.brarofen.download.rpc.InnerDownloadFilter;

/**
 * Pauses the filtered tasks with PAUSE_BY_APP; reads the task manager through owner.downloadManager
 * when run, not when built.
 */
class PauseDownloadTask implements Runnable {
    final ConnectivityHandler owner;
    final InnerDownloadFilter.FilterBuilder filter;

    PauseDownloadTask(ConnectivityHandler owner, InnerDownloadFilter.FilterBuilder filter) {
        this.owner = owner;
        this.filter = filter;
    }

    public void run() {
        owner.downloadManager.engine.pauseTasks(filter.build(), DownloadConstants.PauseReason.PAUSE_BY_APP);
    }
}
