package app.core;

import com.brarofen.p4.webdownload.cache.WebDownloadDatabaseHelper;

/**
 * Finds the strategy of a page (its stored row, else the rules server's), keeps it in the
 * strategy's cache under the normalized page url, then starts the page.
 */
class StrategyLoadTask implements Runnable {
  final LocalCacheStrategy strategy;
  final String url;
  final CacheStrategy.CacheCallback callback;

  StrategyLoadTask(LocalCacheStrategy strategy, String url, CacheStrategy.CacheCallback callback) {
    this.strategy = strategy;
    this.url = url;
    this.callback = callback;
  }

  @Override
  public void run() {
    WebDownloadDatabaseHelper.StrategyColumn column = null;
    WebDownloadDatabaseHelper.PageColumns page = strategy.proxyConfig.getPageColumns(url);
    if (page != null) {
      column = strategy.proxyConfig.getStrategyColumn(page.strategyIdentity, page.strategyVersion);
    }
    if (column == null) {
      column = StrategyManager.fetchStrategy(strategy.appContext, url);
    }
    if (column != null) {
      synchronized (strategy) {
        strategy.strategyCache.put(UrlNormalizer.normalize(url), column);
      }
    }
    strategy.startOffline(url, callback);
  }
}
