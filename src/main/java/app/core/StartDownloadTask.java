package app.core;

import com.brarofen.p4.webdownload.aidl.WebDownloadPage;

/**
 * Runnable that enqueue posts to the main handler when the proxy is ready, starting the page
 * through startDownload.
 */
class StartDownloadTask implements Runnable {
    final MediaDownloadManager owner;
    final WebDownloadPage page;

    StartDownloadTask(MediaDownloadManager owner, WebDownloadPage page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void run() {
        owner.startDownload(page);
    }
}
