/*
 * Plugs the local proxy's cache into the request path. returnCacheHit answers a request from
 * stored responses when it can, and cache stores an outgoing response and returns the buffer that
 * is actually forwarded to the client. Both methods map the request URL to its page URL through
 * the listener, load the page's columns from the shared WebDownloadCacheManager, and need a
 * DynamicStrategy from the listener before going further; that strategy can rewrite body bytes in
 * both directions. Failures are gathered in a local error string and reported through the listener
 * from a finally block. When the cache cannot serve a request, blockInMobileNetwork may still
 * close the channel on a mobile network.
 */
package com.brarofen.p4.webdownload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.log.Log;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.p4.webdownload.cache.WebDownloadDatabaseHelper;
import com.brarofen.p4.webdownload.strategy.DynamicStrategy;
import com.brarofen.p4.webdownload.util.ProxySettings;
import com.brarofen.p4.webdownload.util.WebDownloadLogHelper;
import com.brarofen.rpc.http.exception.HttpExceptionUtils;

import java.io.IOException;
import java.net.URISyntaxException;

import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import app.core.ProxyCacheManager;
import app.core.WebDownloadCacheManager;
import app.core.StrategyManager;
import app.core.WebCacheUtils;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.buffer.ChannelBuffer;

public class PhoenixProxyCacheManager implements ProxyCacheManager {
    /**
     * Shared store obtained from the context at construction, used for page lookups and for
     * reading and writing cached responses.
     */
    private final WebDownloadCacheManager cacheStore;
    private final Context context;
    /**
     * Must be non-null, since the constructor throws otherwise; it switches proxy caching and
     * response caching on or off and supplies page URLs and strategies.
     */
    private PhoenixProxyCacheListener listener;

    public interface PhoenixProxyCacheListener {
        void onProxyCacheError(String pageUrl, WebDownloadLogHelper.ErrorType errorType, String errorMsg);

        boolean useCacheInProxy();

        boolean blockRequestInMobileNetwork();

        boolean cacheResponse();

        String getUrlsPageUrl(String url, HttpRequest request);

        DynamicStrategy getPageDynamicStrategy(WebDownloadDatabaseHelper.PageColumns pageColumns, String url);
    }

    public PhoenixProxyCacheManager(Context context, PhoenixProxyCacheListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("cache interface can't be null!");
        }
        this.context = context;
        this.listener = listener;
        this.cacheStore = WebDownloadCacheManager.getInstance(context);
    }

    @Override // app.core.ProxyCacheManager
    public boolean returnCacheHit(HttpRequest request, Channel future) {
        if (!this.listener.useCacheInProxy()) {
            // With proxy caching off, only two checks remain: a request aimed at the local proxy's
            // own URL is closed, and otherwise the mobile-network block applies.
            return rejectSelfProxyRequest(request, future) || blockInMobileNetwork(future);
        }
        String url = WebCacheUtils.decodeUrl(request.getUri());
        String pageUrl = WebCacheUtils.decodeUrl(this.listener.getUrlsPageUrl(url, request));
        // Without a page URL there is no cache lookup and no error report, only the mobile-network
        // check.
        if (TextUtils.isEmpty(pageUrl)) {
            if (GlobalConfig.isDebug()) {
                Log.w("webdownload-offline", "returnCacheHit page is null " + url + " request media " + WebCacheUtils.isMediaRequest(request) + " isRang " + WebCacheUtils.hasRangeHeader(request));
            }
            return blockInMobileNetwork(future);
        }
        String error = null;
        try {
            try {
                WebDownloadDatabaseHelper.PageColumns pageColumn = this.cacheStore.getPageColumns(pageUrl);
                DynamicStrategy dynamicStrategy = this.listener.getPageDynamicStrategy(pageColumn, url);
                if (dynamicStrategy == null) {
                    if (GlobalConfig.isDebug()) {
                        Log.w("webdownload-offline", "returnCacheHit strategy is null " + url);
                    }
                    return blockInMobileNetwork(future);
                }
                // Only a request for the page itself schedules a strategy update; requests for
                // sub-resources of the page do not.
                if (url.equalsIgnoreCase(pageUrl) && pageColumn != null) {
                    StrategyManager.scheduleUpdate(this.context, pageColumn);
                }
                PhoenixCachedHttpResponse cachedHttpResponse = this.cacheStore.getCachedHttpResponse(pageColumn, request, dynamicStrategy);
                if (cachedHttpResponse != null) {
                    WebDownloadDatabaseHelper.ResourceColumns resourceColumns = cachedHttpResponse.getResourceColumns();
                    // Entries without resource columns pass index -1 and an empty URL to the
                    // strategy. A null result is treated as a miss and reported.
                    ChannelBuffer useBuffer = dynamicStrategy.useStrategyOnChannel(cachedHttpResponse.getBuffer(), resourceColumns == null ? -1 : resourceColumns.strategyIndex, resourceColumns == null ? "" : resourceColumns.url, url);
                    if (useBuffer != null) {
                        // The write is asynchronous, and the stored listener decides afterwards
                        // whether the channel closes, so returning true means the response is in
                        // flight rather than finished.
                        future.write(useBuffer).addListener(cachedHttpResponse.getListener());
                        if (GlobalConfig.isDebug()) {
                            Log.i("webdownload-offline", "returnCacheHit Wrote response from cache URI: " + url + " isRange " + WebCacheUtils.hasRangeHeader(request));
                        }
                        return true;
                    }
                    if (GlobalConfig.isDebug()) {
                        Log.w("webdownload-offline", "useStrategyOnChannel return buffer is null, url is: " + url);
                    }
                    error = "useStrategyOnChannel return buffer is null, url is: " + url;
                    return blockInMobileNetwork(future);
                }
                if (GlobalConfig.isDebug()) {
                    Log.d("webdownload-offline", "returnCacheHit Not Found element in cache for URI: " + url);
                }
                // A plain miss is also reported as a cache error before control falls through to
                // the mobile check.
                error = "getCachedHttpResponse null url is: " + url;
            } catch (IOException e) {
                if (GlobalConfig.isDebug()) {
                    Log.e("webdownload-offline", "returnCacheHit exception: ", e);
                }
                error = e.getMessage();
            } catch (URISyntaxException e2) {
                if (GlobalConfig.isDebug()) {
                    Log.e("webdownload-offline", "returnCacheHit exception: ", e2);
                }
                error = e2.getMessage();
            }
        } finally {
            // Runs on every return from the try, including a successful write, but reports only
            // when error was set. The null-strategy path leaves error null, so it reports nothing.
            if (error != null && this.listener != null) {
                reportCacheError(pageUrl, WebDownloadLogHelper.ErrorType.ERROR_CACHE_ERROR, "[returnCacheHit error:" + error + "]\n");
            }
        }
        return blockInMobileNetwork(future);
    }

    private boolean blockInMobileNetwork(Channel future) {
        // Blocking applies only when the listener asks for it and a mobile connection is up.
        if (!this.listener.blockRequestInMobileNetwork() || !NetworkUtil.isMobileNetworkConnected(this.context)) {
            return false;
        }
        String netWorkProxyString = ProxySettings.getNetworkProxyHost();
        int netWorkProxyPort = ProxySettings.getNetworkProxyPort();
        String ourProxyHost = ProxySettings.getProxyHost();
        int ourProxyPort = -1;
        try {
            ourProxyPort = Integer.valueOf(ProxySettings.getProxyPort()).intValue();
        } catch (NumberFormatException e) {
            // an unparsable port keeps -1
        }
        // The channel is closed only when the system's network proxy is this proxy by both host
        // and port; for example, an equal host with port 8080 against 8081 leaves the request
        // alone. An unparsable own port compares as -1.
        if (netWorkProxyPort != ourProxyPort || !netWorkProxyString.equals(ourProxyHost)) {
            return false;
        }
        future.close();
        return true;
    }

    private boolean rejectSelfProxyRequest(HttpRequest request, Channel future) {
        String url = request.getUri();
        // Requests whose URI starts with the local proxy URL are closed rather than served.
        if (!TextUtils.isEmpty(url) && url.startsWith(ProxySettings.getLocalProxyUrl())) {
            future.close();
            return true;
        }
        return false;
    }

    @Override // app.core.ProxyCacheManager
    public ChannelBuffer cache(HttpRequest request, HttpResponse response, Object message, ChannelBuffer buffer) {
        String pageUrl = null;
        String error = null;
        boolean isHttpResponse = message instanceof HttpResponse;
        ChannelBuffer strategyBuffer = null;
        try {
            try {
                if (!isHttpResponse) {
                    if (GlobalConfig.isDebug()) {
                        Log.i("webdownload-download", "cache response is not HttpResponse: " + message);
                    }
                    return buffer;
                }
                // Chunked responses are forwarded unchanged and never cached.
                if (((HttpResponse) message).isChunked()) {
                    if (GlobalConfig.isDebug()) {
                        Log.w("webdownload-download", "cache response is chunked ignore ");
                    }
                    return buffer;
                }
                if (WebCacheUtils.isVideoResponse(response)) {
                    if (GlobalConfig.isDebug()) {
                        Log.w("webdownload-download", "cache response is video, interrupt it");
                    }
                    // clear() resets the reader and writer indexes, so the client receives an
                    // empty body for a video response.
                    buffer.clear();
                    return buffer;
                }
                String url = Uri.decode(request.getUri());
                pageUrl = Uri.decode(this.listener.getUrlsPageUrl(url, request));
                // Unlike returnCacheHit, an empty page URL here is reported as an error.
                if (TextUtils.isEmpty(pageUrl)) {
                    error = "cache cannot find pageUrl: " + url;
                    if (GlobalConfig.isDebug()) {
                        Log.w("webdownload-download", error);
                    }
                    return buffer;
                }
                if (GlobalConfig.isDebug()) {
                    Log.d("webdownload-download", "pageUrl " + pageUrl + " url: " + url);
                }
                WebDownloadDatabaseHelper.PageColumns pageColumns = this.cacheStore.getPageColumns(pageUrl);
                DynamicStrategy dynamicStrategy = this.listener.getPageDynamicStrategy(pageColumns, url);
                if (dynamicStrategy == null) {
                    error = "get pageColumns strategy null url: " + url;
                    if (GlobalConfig.isDebug()) {
                        Log.w("webdownload-download", error);
                    }
                    return buffer;
                }
                // Chosen before caching, so the close behaviour stored with the entry matches this
                // response's keep-alive and chunk state.
                PhoenixCachedHttpResponse.FutureListener futureListener = PhoenixCachedHttpResponse.chooseListener(request,
                        response, message);
                int urlRuleIndexInStrategy = dynamicStrategy.getUrlRuleIndexInStrategy(url, true);
                if (GlobalConfig.isDebug()) {
                    Log.i("webdownload-download", "Add to response cache URI: " + url + " pageUrl " + pageUrl + " range "
                            + WebCacheUtils.hasRangeHeader(request) + " strategyIndex " + urlRuleIndexInStrategy);
                }
                ChannelBuffer cacheBuffer;
                // A matching URL rule (an index of 0 or more) lets the strategy rewrite the
                // outgoing bytes, so an untouched copy is kept for the cache first. With no rule,
                // the same buffer serves both purposes.
                if (urlRuleIndexInStrategy >= 0) {
                    cacheBuffer = buffer.copy();
                    strategyBuffer = dynamicStrategy.useStrategyOnChannel(buffer, urlRuleIndexInStrategy, url, url);
                } else {
                    cacheBuffer = buffer;
                }
                if (this.listener.cacheResponse()) {
                    // Range requests are stored from the response object through
                    // cacheRangeResponse, without a listener. A full response stores a further
                    // copy of cacheBuffer, so the stored entry has its own indexes apart from the
                    // buffer sent onward.
                    if (WebCacheUtils.hasRangeHeader(request)) {
                        // The boolean result becomes the error: true leaves error null, while
                        // false sets a message naming the URL.
                        error = this.cacheStore.cacheRangeResponse(url, pageColumns, response,
                                dynamicStrategy.getUrlRuleIndexInStrategy(url), 0) ? null
                                : "cache range content error, url is: " + url;
                    } else {
                        ChannelBuffer responseBuffer = cacheBuffer.copy();
                        PhoenixCachedHttpResponse cachedResponse = new PhoenixCachedHttpResponse(responseBuffer,
                                futureListener);
                        error = this.cacheStore.cacheResponse(url, pageColumns, cachedResponse,
                                dynamicStrategy.getUrlRuleIndexInStrategy(url), 0) ? null
                                : "cache content error, url is: " + url;
                    }
                }
            } catch (IOException e) {
                // HttpExceptionUtils.getMessage receives a fallback message built from the
                // exception itself. On either exception the buffer is still forwarded.
                error = HttpExceptionUtils.getMessage(e,
                        "cache response IOException: " + HttpExceptionUtils.getMessage(e, e.getMessage()));
                if (GlobalConfig.isDebug()) {
                    Log.e("webdownload-download", error);
                }
                return buffer;
            } catch (URISyntaxException e) {
                error = HttpExceptionUtils.getMessage(e,
                        "cache response URISyntaxException: " + HttpExceptionUtils.getMessage(e, e.getMessage()));
                if (GlobalConfig.isDebug()) {
                    Log.e("webdownload-download", error);
                }
                return buffer;
            }
            // The strategy's rewritten buffer is preferred; when the strategy returned null or
            // never ran, the original buffer is forwarded.
            if (strategyBuffer != null) {
                return strategyBuffer;
            }
            return buffer;
        } finally {
            // Every path that set error reports it here, including the early returns for a missing
            // page URL or strategy.
            if (error != null) {
                reportCacheError(pageUrl, WebDownloadLogHelper.ErrorType.ERROR_CACHE_ERROR, "[ProxyCache error: " + error + "]\n");
            }
        }
    }

    /**
     * Forwards the error to the listener; the null check guards this call, although the
     * constructor already rejects a null listener.
     */
    private void reportCacheError(String pageUrl, WebDownloadLogHelper.ErrorType errorType, String errorMsg) {
        if (this.listener != null) {
            this.listener.onProxyCacheError(pageUrl, errorType, errorMsg);
        }
    }
}
