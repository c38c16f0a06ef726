package app.core;

import com.brarofen.musicx.manager.download.DownloadInfo;

import java.util.List;

/**
 * Tells the listeners (on the main thread) that a download's state changed.
 */
class ListenerNotifyTask implements Runnable {
  final DownloadManager manager;
  final List<DownloadListener> listeners;
  final DownloadInfo info;

  ListenerNotifyTask(DownloadManager manager, List<DownloadListener> listeners, DownloadInfo info) {
    this.manager = manager;
    this.listeners = listeners;
    this.info = info;
  }

  @Override
  public void run() {
    for (DownloadListener listener : listeners) {
      listener.onDownloadStateChanged(info);
    }
  }
}
