package app.core;

import com.brarofen.base.utils.ThreadPool;
import com.brarofen.musicx.manager.download.DownloadInfo;

/**
 * When a music download succeeds, links its file to the song (off the main thread).
 */
class DownloadChangeHandler implements DownloadListener {
  final DownloadUrlSyncListener owner;

  DownloadChangeHandler(DownloadUrlSyncListener owner) {
    this.owner = owner;
  }

  @Override
  public void onDownloadStateChanged(DownloadInfo downloadInfo) {
    if (downloadInfo.getStatus() == DownloadInfo.Status.SUCCESS
        && downloadInfo.getResourceType() == com.brarofen.download.rpc.DownloadConstants.ResourceType.MUSIC) {
      ThreadPool.execute(new UrlUpdateRunner(this, downloadInfo));
    }
  }

  @Override
  public void onDownloadProgress(DownloadInfo downloadInfo) {
  }
}
