package app.core;

class OfflineInitRunnable implements Runnable {

 final CacheStrategy strategy;

 OfflineInitRunnable(CacheStrategy strategy) {
  this.strategy = strategy;
 }

 @Override
 public void run() {
  // Posted by addListener so the proxy server starts on the offline thread.
  strategy.startProxyServer();
 }
}
