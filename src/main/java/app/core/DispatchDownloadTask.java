/*
 * Runnable that MediaDownloadManager.dispatchNext posts to the main handler, so the queued page is
 * started through startDownload on that handler's thread.
 */
package app.core;

import com.brarofen.p4.webdownload.aidl.WebDownloadPage;

class DispatchDownloadTask implements Runnable {
    final MediaDownloadManager owner;
    final WebDownloadPage page;

    DispatchDownloadTask(MediaDownloadManager owner, WebDownloadPage page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void run() {
        owner.startDownload(page);
    }
}
