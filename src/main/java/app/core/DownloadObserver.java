package app.core;

/**
 * Receives the engine's record changes, in order per download.
 */
public interface DownloadObserver {

  /** The record's status changed. */
  void notifyTask(FilterItem task);

  /** The record's title changed. */
  void consumeTask(long id, String title);

  /** The running record made progress. */
  void updateTask(FilterItem task);
}
