package app.core;

/**
 * Registers a page with a strategy and points the proxy host at it, off the main thread.
 */
class OfflineStartTask implements Runnable {
  final CacheStrategy strategy;
  final String url;
  final CacheStrategy.CacheCallback callback;

  OfflineStartTask(CacheStrategy strategy, String url, CacheStrategy.CacheCallback callback) {
    this.strategy = strategy;
    this.url = url;
    this.callback = callback;
  }

  @Override
  public void run() {
    strategy.startOffline(url, callback);
  }
}
