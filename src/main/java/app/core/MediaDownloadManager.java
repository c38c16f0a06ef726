/*
 * Runs web-page media downloads through a local proxy, holding pages in a queue until the proxy
 * server is started and its HTTP host is set. enqueue either posts a start at once or queues the
 * page and drives proxy setup: onProxyServerStartSuccess sets the host, and
 * onProxyHttpHostSetSuccess dispatches the queue head. startDownload moves a page into activePages
 * with a fresh log buffer when WebDownloaderPool accepts it, or back into pendingQueue when no
 * downloader of that type is free. Cache callbacks map a url back to its active page, log failures
 * and notify the listener; success or removal frees a downloader and dispatches the next queued
 * page.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.log.Log;
import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.p4.webdownload.WebDownloadType;
import com.brarofen.p4.webdownload.aidl.IWebDownloadListenerInterface;
import com.brarofen.p4.webdownload.aidl.WebDownloadPage;
import com.brarofen.p4.webdownload.util.ProxySettings;
import com.brarofen.p4.webdownload.util.WebDownloadLogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.apache.http.HttpHost;
import org.jboss.netty.handler.codec.http.HttpRequest;

public class MediaDownloadManager extends BaseProxyCacheController implements CacheListener {

    /**
     * FIFO of pages waiting for the proxy to be ready or for a stopped downloader of their type.
     */
    private Queue<WebDownloadPage> pendingQueue = new LinkedList();
    /**
     * Pages whose downloader has started; cache callbacks only reach the listener for urls that
     * exactly match one of these.
     */
    private List<WebDownloadPage> activePages = new ArrayList();
    /**
     * Per-page error log, created in startDownload, reported by onDownloadDone or onCacheSuccess,
     * and dropped in removeDownload.
     */
    private Map<WebDownloadPage, StringBuilder> pageLogs = new HashMap();
    private WebDownloaderPool downloaderPool;
    /**
     * Page urls seen in requests, used by resolvePageUrl as a fallback match and capped at three
     * entries in getUrlsPageUrl.
     */
    private List<String> recentPageUrls = new ArrayList(3);
    /**
     * Remote listener that may be null; a RemoteException from any call on it is caught and
     * printed.
     */
    private IWebDownloadListenerInterface listener;

    public MediaDownloadManager(Context appContext) {
        super(appContext);
        this.downloaderPool = new WebDownloaderPool(appContext);
    }

    public void enqueue(WebDownloadPage downloadPage) {
        // Duplicates, by WebDownloadPage equality, that are already queued or active are ignored.
        if (!this.pendingQueue.contains(downloadPage) && !this.activePages.contains(downloadPage)) {

            // Any existing cache dir for this url is cleared before the page is scheduled.
            if (this.proxyConfig.getCacheDirPath(downloadPage.url) != null) {
                this.proxyConfig.clearPageCache(downloadPage.url);
            }

            // With both setup steps done, the start is posted straight away. Otherwise the page
            // waits in the queue and the next missing step is triggered: starting the server, or
            // only setting the host if the server is already up.
            if (this.proxyServerStarted && this.httpHostSet) {
                WebCacheUtils.getMainHandler().post(new StartDownloadTask(this, downloadPage));
            } else {
                this.pendingQueue.offer(downloadPage);
                if (!this.proxyServerStarted) {
                    startProxyServer();
                } else {
                    applyHttpHost();
                }

            }

        }
    }

    /**
     * Works out which page a proxied request belongs to; the result may be null. The URL-decoded
     * Referer is tried first and resolved through resolvePageUrl. Without one, an active page
     * whose url equals the request url wins; failing that, only media requests get a
     * resolvePageUrl match against recent page urls.
     */
    @Override
    public String getUrlsPageUrl(String url, HttpRequest request) {

        String pageUrl = Uri.decode(WebCacheUtils.getReferer(request));
        if (TextUtils.isEmpty(pageUrl)) {
            WebDownloadPage page = findActivePage(url);
            if (page != null) {
                pageUrl = page.url;
            } else {
                if (GlobalConfig.isDebug()) {
                    Log.d("webdownload-download", "getUrlsPageUrl check is sent by media " + WebCacheUtils.isMediaRequest(request) + " isRange " + WebCacheUtils.hasRangeHeader(request));
                }
                // For example, with no Referer and no active page for the url, a media request
                // whose url isSameUrl with a recent page url returns that recent url; a non-media
                // request returns null.
                if (WebCacheUtils.isMediaRequest(request)) {
                    pageUrl = resolvePageUrl(url, pageUrl);
                }
            }
        } else {
            pageUrl = resolvePageUrl(url, pageUrl);
        }

        // keep only the three most recently seen page urls
        if (!TextUtils.isEmpty(pageUrl) && !this.recentPageUrls.contains(pageUrl)) {
            this.recentPageUrls.add(pageUrl);
            // For example, once a fourth distinct url is added, index 0, the oldest, is removed,
            // leaving three.
            if (this.recentPageUrls.size() > 3) {
                this.recentPageUrls.remove(0);
            }

        }

        Log.d("webdownload-download", "WebDownloadManager get url's pageUrl url: " + url + " pageUrl: " + pageUrl);
        return pageUrl;

    }

    /**
     * Normalises a page url: first an active page url equal to pageUrl, then one that isSameUrl
     * with it, then the first recent page url that isSameUrl with the request url; otherwise null.
     * An empty pageUrl skips straight to the recent-url check.
     */
    private String resolvePageUrl(String url, String pageUrl) {

        if (!TextUtils.isEmpty(pageUrl) && !CollectionUtils.isEmpty(this.activePages)) {
            // The exact match is checked before the looser isSameUrl scan, so it wins even if an
            // earlier page would also match loosely.
            if (findActivePage(pageUrl) != null) {
                return pageUrl;
            }
            for (WebDownloadPage page : activePages) {
                if (proxyConfig.isSameUrl(pageUrl, page.url)) {
                    return page.url;
                }
            }

        }

        if (!CollectionUtils.isEmpty(this.recentPageUrls)) {
            for (String recentPageUrl : this.recentPageUrls) {
                if (proxyConfig.isSameUrl(url, recentPageUrl)) {
                    return recentPageUrl;
                }
            }
        }

        return null;
    }

    /**
     * Dispatches only the head of the queue; each successful host set and each removed page
     * dispatches one more.
     */
    private void dispatchNext() {
        if (CollectionUtils.isEmpty(this.pendingQueue)) {
            return;
        }

        // The page leaves the queue before the post; if startDownload then fails, it is offered
        // back at the tail, not the head.
        WebDownloadPage pendingPage = this.pendingQueue.poll();
        WebCacheUtils.getMainHandler().post(new DispatchDownloadTask(this, pendingPage));

    }

    /**
     * Runs on the main handler through StartDownloadTask or DispatchDownloadTask. A false from the
     * pool means no stopped downloader of this type was found; the page is requeued and retried
     * only when dispatchNext next runs.
     */
    final void startDownload(WebDownloadPage downloadPage) {
        if (this.downloaderPool.startDownload(downloadPage.url, WebDownloadType.getTypeByName(downloadPage.type), this)) {
            this.activePages.add(downloadPage);
            this.pageLogs.put(downloadPage, new StringBuilder());
        } else {
            this.pendingQueue.offer(downloadPage);
        }

    }

    /**
     * Does nothing until the server is started and the host set. A queued page is simply dropped;
     * an active one leaves activePages only if the pool found and stopped the downloader holding
     * its url.
     */
    public void removeDownload(WebDownloadPage downloadPage) {
        if (this.proxyServerStarted && this.httpHostSet) {

            this.pageLogs.remove(downloadPage);

            if (this.pendingQueue.contains(downloadPage)) {
                this.pendingQueue.remove(downloadPage);
            } else {

                if (this.downloaderPool.stopDownload(downloadPage.url, WebDownloadType.getTypeByName(downloadPage.type))) {
                    this.activePages.remove(downloadPage);
                }
            }
            // The freed downloader takes the next queued page.
            dispatchNext();
        }
    }

    /**
     * Stops every page, queued or active, then clears the proxy host and stops the server; like
     * release, it must run off the main thread.
     */
    public void stopAll() {
        this.pendingQueue.clear();
        for (WebDownloadPage page : new ArrayList<WebDownloadPage>(this.activePages)) {
            this.downloaderPool.stopDownload(page.url, WebDownloadType.getTypeByName(page.type));
        }
        this.activePages.clear();
        this.pageLogs.clear();
        release();
    }

    /**
     * Reports the page's log as a play failure if it still has one, then removes the page. That
     * removal also dispatches the next queued page once the proxy is ready.
     */
    public void onDownloadDone(WebDownloadPage downloadPage) {
        StringBuilder logBuilder = this.pageLogs.get(downloadPage);
        if (logBuilder != null) {
            WebDownloadLogHelper.reportPlayFailed(this.appContext, downloadPage.url, logBuilder.toString());
        }

        removeDownload(downloadPage);
    }

    /**
     * Returns 0 for a null page, an empty url or no cached path; otherwise it returns the size
     * FileUtil reports for the cached file.
     */
    public long getDownloadedSize(WebDownloadPage downloadPage) {
        if (downloadPage == null || TextUtils.isEmpty(downloadPage.url)) {
            return 0;
        }
        String path = this.proxyConfig.getCachedPath(downloadPage.url);
        if (path == null) {
            return 0;
        }
        return FileUtil.getFileSize(path);
    }

    public void setListener(IWebDownloadListenerInterface listener) {
        this.listener = listener;
    }

    /**
     * Exact string match only, unlike resolvePageUrl; the first match in activePages order wins,
     * and a null argument finds nothing.
     */
    private WebDownloadPage findActivePage(String pageUrl) {
        for (WebDownloadPage page : this.activePages) {
            if (page.url.equals(pageUrl)) {
                return page;
            }
        }
        return null;
    }

    @Override
    protected HttpHost getHttpHost() {
        return ProxySettings.getLocalHttpHost();
    }

    /**
     * A retry here means choosing a new random primary port through ProxySettings.
     */
    @Override
    protected void waitForRetry() {
        ProxySettings.randomizePrimaryPort();
    }

    /**
     * Server start is the first of two setup steps; the host is set next, and only success of that
     * step dispatches queued pages.
     */
    @Override
    public void onProxyServerStartSuccess() {
        super.onProxyServerStartSuccess();

        applyHttpHost();

    }

    @Override
    public void onProxyHttpHostSetSuccess() {
        super.onProxyHttpHostSetSuccess();

        dispatchNext();
    }

    @Override
    public void onProxyServerStartFailed() {
        super.onProxyServerStartFailed();
        notifyProxyError("start proxy server error");
    }

    @Override
    public void onProxyHttpHostSetFailed() {
        super.onProxyHttpHostSetFailed();
        notifyProxyError("set http host error");
    }

    @Override
    public boolean useCacheInProxy() {
        return false;
    }

    @Override
    public boolean blockRequestInMobileNetwork() {
        return false;
    }

    @Override
    public boolean cacheResponse() {
        return true;
    }

    /**
     * Both setup failures end here: the error goes to every active page's log and to the listener
     * with a null page and ERROR_START_PROXY, whichever step failed. Queued pages have no log
     * buffer yet and stay in pendingQueue.
     */
    private void notifyProxyError(String cause) {
        for (Map.Entry<WebDownloadPage, StringBuilder> logEntry : this.pageLogs.entrySet()) {
            StringBuilder builder = logEntry.getValue();
            if (builder != null) {
                builder.append("{[start proxy error description:").append(cause).append("]};");
            }
        }
        if (this.listener != null)
            try {
                this.listener.onProgress(null, WebDownloadLogHelper.ErrorType.ERROR_START_PROXY.toString(), cause);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }

    /**
     * Only errors whose url exactly matches an active page are logged and forwarded; all others
     * stop after the base-class handling.
     */
    @Override
    public void onProxyCacheError(String pageUrl, WebDownloadLogHelper.ErrorType type, String description) {
        super.onProxyCacheError(pageUrl, type, description);
        WebDownloadPage downloadPage = findActivePage(pageUrl);
        if (downloadPage == null) {
            return;
        }
        StringBuilder logBuilder = this.pageLogs.get(downloadPage);
        if (logBuilder != null) {
            logBuilder.append("{[proxy error pageUrl:").append(pageUrl).append("], [errorType:").append(type.name()).append("],[description:").append(description).append("]};");
        }
        if (this.listener != null)
            try {
                this.listener.onProgress(downloadPage, type.toString(), description);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onCacheStart(String url) {
        WebDownloadPage downloadPage = findActivePage(url);
        if (downloadPage == null) {
            return;
        }
        if (this.listener != null)
            try {
                this.listener.onStart(downloadPage);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onCacheProgress(String url, String progress) {
        WebDownloadPage downloadPage = findActivePage(url);
        if (downloadPage == null) {
            return;
        }
        if (this.listener != null)
            try {
                this.listener.onFailure(downloadPage, progress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }

    /**
     * The listener receives the scan result, then the success report is made before
     * removeDownload, because removeDownload drops the page log that the report reads.
     */
    @Override
    public void onCacheSuccess(String url, List<String> allUrls, List<String> audioUrls, List<String> videoUrls) {
        WebDownloadPage downloadPage = findActivePage(url);
        if (downloadPage == null) {
            return;
        }
        if (this.listener != null) {
            try {
                this.listener.onScanComplete(downloadPage, allUrls, audioUrls, videoUrls);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        StringBuilder logBuilder = this.pageLogs.get(downloadPage);
        if (logBuilder != null) {
            WebDownloadLogHelper.reportPlaySucceed(this.appContext, url, allUrls, logBuilder.toString());
        }
        Log.d("webdownload-download", "WebDownloadManager onMediaSrcFound current download size: " + this.activePages.size());
        removeDownload(downloadPage);
    }

    /**
     * Only notifies the listener; unlike onCacheSuccess, the page stays active.
     */
    @Override
    public void onCacheFinish(String url) {
        WebDownloadPage downloadPage = findActivePage(url);
        if (downloadPage == null) {
            return;
        }
        if (this.listener != null)
            try {
                this.listener.onComplete(downloadPage);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }

    /**
     * Unlike proxy errors, download errors end their log entry with a newline, and the page is not
     * removed.
     */
    @Override
    public void onCacheError(String url, WebDownloadLogHelper.ErrorType type, String description) {
        WebDownloadPage downloadPage = findActivePage(url);
        if (downloadPage == null) {
            return;
        }
        StringBuilder logBuilder = this.pageLogs.get(downloadPage);
        if (logBuilder != null) {
            logBuilder.append("{[download error pageurl:").append(url).append("], [errorType:").append(type.name()).append("],[description:").append(description).append("]};\n");
        }
        if (this.listener != null)
            try {
                this.listener.onProgress(downloadPage, type.toString(), description);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }
}
