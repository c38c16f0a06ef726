/*
 * Runs on the main handler after the strategy is resolved: it creates a new worker, stores it on
 * the owner for stopCache and starts it on the page url.
 */
package app.core;

class StartDownloadTask2 implements Runnable {
    final StrategyResolveTask resolver;
    StartDownloadTask2(StrategyResolveTask resolver) {
        this.resolver = resolver;
    }

    public void run() {
        resolver.owner.downloadWorker = resolver.owner.createDownloadWorker();
        resolver.owner.downloadWorker.startDownload(resolver.owner.url);
    }
}
