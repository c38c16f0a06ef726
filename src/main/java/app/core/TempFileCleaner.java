package app.core;

import java.io.File;

/**
 * Deletes the temp file of a cancelled download.
 */
class TempFileCleaner implements Runnable {
  final DownloadTaskManager manager;

  TempFileCleaner(DownloadTaskManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    String path = manager.downloadInfo.getTempFilePath();
    if (path != null) {
      new File(path).delete();
    }
  }
}
