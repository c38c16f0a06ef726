/*
 * When storage becomes mounted, queues a query for downloads in status 197 on the download
 * manager's executor, so the broadcast callback does no task lookup itself. Other media states are
 * ignored. The filter builder is handed over unbuilt with only the status set.
 */
package app.core;

import com.brarofen.download.rpc.InnerDownloadFilter;
import com.brarofen.musicx.receiver.ReceiverMonitor;

import java.util.ArrayList;
import java.util.List;

class MediaMountListener implements ReceiverMonitor.MediaListener {
    final DownloadManager manager;

    MediaMountListener(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onMediaStateChanged(ReceiverMonitor.MediaState state) {
        if (state == ReceiverMonitor.MediaState.MOUNTED) {
            // Query the tasks with status 197 once the storage is mounted
            InnerDownloadFilter.FilterBuilder builder = InnerDownloadFilter.newBuilder();
            List<Integer> statuses = new ArrayList<Integer>();
            statuses.add(197);
            builder.setStatuses(statuses);
            manager.executor.execute(new FilterQueryTask(this, builder));
        }
    }
}
