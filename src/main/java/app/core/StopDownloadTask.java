/*
 * Stops the owner's current worker; stopCache posts it only when a worker exists.
 */
package app.core;

class StopDownloadTask implements Runnable {
    final AudioCacheHandler owner;
    StopDownloadTask(AudioCacheHandler owner) {
      this.owner = owner;
    }

    public void run() {
      owner.downloadWorker.stopDownload();
    }
  }
