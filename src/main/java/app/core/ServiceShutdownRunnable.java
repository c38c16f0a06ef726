/*
 * Stops the service's downloads and then ends the whole process with exit status 0, so the stop
 * must come first.
 */
package app.core;

import com.brarofen.p4.webdownload.WebDownloadService;

public class ServiceShutdownRunnable implements Runnable {

  final WebDownloadService service;

  public ServiceShutdownRunnable(WebDownloadService service) {
    this.service = service;
  }

  @Override
  public void run() {
    WebDownloadService.stopDownloads(service);
    System.exit(0);
  }
}
