/*
 * Receives web download events over AIDL and passes results to DownloadRemover sessions, looked up
 * by page URL. On scan completion it fills the session result with the first audio URL and file
 * path, or with SRC_NOT_FOUND, then sets srcReady and wakes its waiters. On completion it sets
 * finished and wakes those waiters. Start and failure do nothing, and progress only logs in debug
 * builds.
 */
package app.core;

import android.text.TextUtils;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.log.Log;
import com.brarofen.download.webdownload.IMusicWebDownloadManager;
import com.brarofen.p4.webdownload.aidl.IWebDownloadListenerInterface;
import com.brarofen.p4.webdownload.aidl.WebDownloadPage;

import java.util.List;

class WebDownloadListenerStub extends IWebDownloadListenerInterface.Stub {

    final DownloadRemover owner;

    WebDownloadListenerStub(DownloadRemover back) {
        owner = back;
    }

    @Override
    public void onStart(WebDownloadPage page) {
    }

    @Override
    public void onFailure(WebDownloadPage page, String s) {
    }

    @Override
    public void onScanComplete(WebDownloadPage page, List<String> audioSrcUrls, List<String> downloadFilePaths, List<String> originalPaths) {
        // Only the first element of each list is used; an empty list throws
        // IndexOutOfBoundsException here.
        String audioSrcUrl = audioSrcUrls.get(0);
        String downloadFilePath = downloadFilePaths.get(0);
        if (GlobalConfig.isDebug())
            Log.i(DownloadRemover.TAG, "onMediaSrcFound [pageUrl: " + (page == null ? "" : page.url) +
                    "][audioSrcUrl: " + audioSrcUrl
                    + " ][downloadFilePath: " + downloadFilePath + "]");
        DownloadRemover.DownloadSession session;
        // The sessions map is read under its own lock, which is released before the session's
        // monitors are taken.
        synchronized (owner.sessions) {
            session = owner.sessions.get(page.url);
        }
        if (session != null) {
            synchronized (session.srcReady) {
                // The result fields are written under result's lock while srcReady's lock is held,
                // so a thread woken through srcReady finds the result already filled.
                synchronized (session.result) {
                    if (TextUtils.isEmpty(audioSrcUrl)) {
                        session.result.statusCode = IMusicWebDownloadManager.StatusCode.SRC_NOT_FOUND;
                    } else {
                        session.result.statusCode = IMusicWebDownloadManager.StatusCode.OK;
                        session.result.uri = audioSrcUrl;
                        session.result.filePath = downloadFilePath;
                    }
                }
                // The flag is set before notifyAll, so waiters that recheck it after waking see
                // true.
                session.srcReady.set(true);
                session.srcReady.notifyAll();
            }
        }
    }

    @Override
    public void onComplete(WebDownloadPage page) {
        if (GlobalConfig.isDebug())
            Log.i(DownloadRemover.TAG, "onDownloadFinish [pageUrl: " + (page == null ? "" : page.url)
                    + "]");
        DownloadRemover.DownloadSession session;
        synchronized (owner.sessions) {
            session = owner.sessions.get(page.url);
        }
        // Events for pages with no session in the map are ignored.
        if (session != null) {
            synchronized (session.finished) {
                session.finished.set(true);
                session.finished.notifyAll();
            }
        }
    }

    @Override
    public void onProgress(WebDownloadPage page, String progress, String queueSize) {
        // Only logs, and only in debug builds.
        if (GlobalConfig.isDebug())
            Log.e(DownloadRemover.TAG, "onDownloadError page " + (page == null ? "" : page.url)
                    + " errorType " + progress + " description " + queueSize);
    }

}
