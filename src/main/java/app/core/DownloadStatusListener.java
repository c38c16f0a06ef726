/*
 * Reacts to download state changes by handing a new task, created from the given DownloadService,
 * to that service's executor whenever a download reaches a final state.
 */
package app.core;

import com.brarofen.musicx.manager.download.DownloadInfo;
import com.brarofen.musicx.service.DownloadService;

public class DownloadStatusListener implements DownloadListener {

    final DownloadService downloadService;

    public DownloadStatusListener(DownloadService downloadService) {
        this.downloadService = downloadService;
    }

    @Override
    public void onDownloadStateChanged(DownloadInfo info) {
        // Only CANCELED, SUCCESS and FAILED start a task; other statuses and every progress
        // callback are ignored.
        if (info.getStatus() == DownloadInfo.Status.CANCELED
                || info.getStatus() == DownloadInfo.Status.SUCCESS
                || info.getStatus() == DownloadInfo.Status.FAILED) {
            DownloadService.getExecutor(downloadService).execute(DownloadService
                    .createTask(downloadService));
        }
    }

    @Override
    public void onDownloadProgress(DownloadInfo info) {
    }
}
