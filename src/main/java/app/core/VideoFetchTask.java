package app.core;

/**
 * Starts a video download: marks it pending, then fetches its blocks (the planned segments, or the
 * whole file from its uri).
 */
class VideoFetchTask implements Runnable {
  final DownloadTaskManager manager;

  VideoFetchTask(DownloadTaskManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    FilterItem info = manager.downloadInfo;
    synchronized (info) {
      if (info.getStatus() == 189) {
        manager.updateStatus(0, 191);
      }
      if (info.getStatus() != 191) {
        return;
      }
      if (info.segmentConfig != null) {
        manager.startAllSegments(info.segmentConfig);
      } else {
        manager.submitBlockTask(new BlockTaskParams(info));
      }
    }
  }
}
