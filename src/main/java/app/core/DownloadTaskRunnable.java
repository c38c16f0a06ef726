/*
 * Hands one image container to the handler's handleTask, with a false flag, on whichever thread
 * runs it.
 */
package app.core;

class DownloadTaskRunnable implements Runnable {

 final ImageCache.ImageContainer container;
 final OfflineTaskHandler handler;
 DownloadTaskRunnable(OfflineTaskHandler handler, ImageCache.ImageContainer container) {
  this.handler = handler;
  this.container = container;
}

 @Override public void run() {
  this.handler.handleTask(container, false);
 }
}
