package app.core;

import com.brarofen.musicx.manager.download.DownloadRequest;

/**
 * Creates a download on the manager's executor.
 */
class EnqueueTask implements Runnable {
  final DownloadManager manager;
  final DownloadRequest request;

  EnqueueTask(DownloadManager manager, DownloadRequest request) {
    this.manager = manager;
    this.request = request;
  }

  @Override
  public void run() {
    manager.buildTask(request);
  }
}
