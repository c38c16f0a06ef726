/*
 * Keeps the page urls registered for offline caching and maps each proxied resource request back
 * to one of those pages, using the request's referer and the cache database. A dedicated handler
 * thread starts the proxy server once addListener is called. startOffline replaces the registered
 * url and applies the proxy host. Proxy callbacks from the base controller are forwarded to the
 * listener, and failures are also kept in a bounded log that getLog joins. The url list is guarded
 * by locking on this instance, and readers copy it before using it.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.brarofen.base.log.Log;
import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.base.utils.ThreadPool;
import com.brarofen.p4.webdownload.cache.WebDownloadDatabaseHelper;
import com.brarofen.p4.webdownload.strategy.DynamicStrategy;
import com.brarofen.p4.webdownload.util.ProxySettings;
import com.brarofen.p4.webdownload.util.WebDownloadLogHelper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.HttpHost;
import org.jboss.netty.handler.codec.http.HttpRequest;

public abstract class CacheStrategy extends BaseProxyCacheController {

  /**
   * Every access in this class locks on this instance, and getPageUrl treats the first entry as
   * the current page.
   */
  protected List<String> urls = new ArrayList<String>();

  /**
   * Only one listener is held; a later addListener call replaces it.
   */
  private CacheListener errorListener;

  /**
   * Holds at most ten entries; appendLog drops the oldest entry first, so the newest one is always
   * stored.
   */
  private Queue<String> logQueue = new LinkedBlockingQueue<String>(10);

  /**
   * Started in the constructor; its looper backs offlineHandler, so posted work runs in order off
   * the caller's thread.
   */
  private final HandlerThread offlineThread = new HandlerThread("web_offline_manager");
  private final Handler offlineHandler;

  protected CacheStrategy(Context context) {
    super(context);
    offlineThread.start();
    offlineHandler = new Handler(offlineThread.getLooper());
  }

  public void addListener(CacheListener listener) {
    this.errorListener = listener;

    // Each call posts another OfflineInitRunnable, which starts the proxy server on the offline
    // thread.
    offlineHandler.post(new OfflineInitRunnable(this));
  }


  public void addUrl(String url) {
    synchronized (this) {
      urls.add(url);
    }
  }

  public void removeUrl(String url) {
    synchronized (this) {
      urls.remove(url);
    }
  }

  public void clearUrls() {
    synchronized (this) {
      urls.clear();
    }
  }

  /**
   * The page registered now, or null.
   */
  public String getPageUrl() {
    synchronized (this) {
      return urls.isEmpty() ? null : urls.get(0);
    }
  }

  /**
   * Makes the proxy ready for url and reports to callback when it is; setting the proxy host
   * blocks, so it runs on the thread pool.
   */
  public void fetch(String url, CacheCallback callback) {
    ThreadPool.execute(new OfflineStartTask(this, url, callback));
  }



  /**
   * The url is registered before the host is applied, so requests that reach the proxy afterwards
   * can resolve to this page. Only onFinish is called here, never onStart.
   */
  public void startOffline(String url, final CacheCallback cacheCallback) {
    clearUrls();
    addUrl(url);
    applyHttpHost();
    if (cacheCallback != null) {
      cacheCallback.onFinish(url);
    }
  }

  @Override
  protected HttpHost getHttpHost() {
    return ProxySettings.getSecondaryHttpHost();
  }

  /**
   * A retry picks a new secondary port instead of waiting; the body does not sleep.
   */
  @Override
  protected void waitForRetry() {
    // update port to use another one
    ProxySettings.randomizeSecondaryPort();
  }

  /**
   * With no referer, the result is resUrl itself if it is registered, or for a media request the
   * first registered page whose cache holds resUrl. Otherwise the decoded referer is kept. With a
   * referer, the referer's own page is tried first. If the referer has no cached page row holding
   * resUrl, the referer is treated as a resource and searched for among the registered pages.
   */
  @Override
  public String getUrlsPageUrl(String resUrl, HttpRequest request) {
    List<String> temp;
    synchronized (this) {
      // The copy lets the database lookups below run without holding the lock, and concurrent add
      // or remove calls cannot change the list mid-iteration.
      temp = new ArrayList<String>(urls);
    }
    String pageUrl = Uri.decode(WebCacheUtils.getReferer(request));
    if (TextUtils.isEmpty(pageUrl)) {
      if (temp.contains(resUrl)) {
        pageUrl = resUrl;
      } else if (WebCacheUtils.isMediaRequest(request)) {
        pageUrl = findCachedPageUrl(resUrl, null, temp);
      }
    } else {
      String cachedPageUrl = findCachedPageUrl(resUrl, pageUrl, temp);
      if (cachedPageUrl == null) {
        pageUrl = findCachedPageUrl(pageUrl, null, temp);
      } else {
        pageUrl = cachedPageUrl;
      }
    }
    Log.d("webdownload-offline", "WebOfflineManager getUrlsPageUrl url: " + resUrl + " pageUrl: " + pageUrl);
    return pageUrl;
  }


  /**
   * With a referer, only that page's row is examined; otherwise each registered url that has a
   * page row is examined, in list order. A page matches when it has a direct resource row for url,
   * or when its dynamic strategy maps url to a rule index that has a stored resource. The first
   * matching page's url is returned. Exceptions are logged and the next page is tried.
   */
  private String findCachedPageUrl(String url, String referer, List<String> list) {
    List<WebDownloadDatabaseHelper.PageColumns> columns = new ArrayList<WebDownloadDatabaseHelper.PageColumns>();
    if (referer != null) {
      WebDownloadDatabaseHelper.PageColumns tempColumns = proxyConfig.getPageColumns(referer);
      if (tempColumns != null) {
        columns.add(tempColumns);
      }
    } else {
      for (String urlInList : list) {
        WebDownloadDatabaseHelper.PageColumns tempColumns = proxyConfig.getPageColumns(urlInList);
        if (tempColumns != null) {
          columns.add(tempColumns);
        }
      }
    }
    if (CollectionUtils.isEmpty(columns)) {
      return null;
    }
    for (WebDownloadDatabaseHelper.PageColumns column : columns) {
      WebDownloadDatabaseHelper.ResourceColumns resourceColumns = proxyConfig.getResourceColumns(column, url);
      boolean cached = false;
      if (resourceColumns != null) {
        cached = true;
      } else {
        try {
          DynamicStrategy strategy  = StrategyManager.getStrategy(appContext, column);
          if (strategy == null) {
            // A page without a strategy cannot match through rules, so the loop moves to the next
            // page.
            continue;
          }
          int index = strategy.getUrlRuleIndexInStrategy(url);
          Log.d("webdownload-offline", 
            "WebDownloadCacheManager getCachedHttpResponse try strategy, index is: " + index);

          // Only indices above zero are looked up; zero or negative results count as no match.
          if (index > 0) {
            resourceColumns = proxyConfig.getStrategyResourceByIndex(column, index);
          }
        } catch (MalformedURLException e) {
          Log.e("webdownload-offline", "getCachedHttpResponse exception: ", e);
        } catch (URISyntaxException e) {
          Log.e("webdownload-offline", "getCachedHttpResponse exception: ", e);
        } catch (IOException e) {
          Log.e("webdownload-offline", "getCachedHttpResponse exception: ", e);
        }
      }

      // Catches a resource that was found through the strategy rather than by direct lookup.
      if (resourceColumns != null) {
        cached = true;
      }
      
      if (cached) {
        return column.url;
      }
    }
    return null;
  }

  @Override
  public void onProxyServerStartSuccess() {
    super.onProxyServerStartSuccess();
    if (errorListener != null) {
      errorListener.onProxyServerStarted();
    }
  }

  @Override
  public void onProxyServerStartFailed() {
    super.onProxyServerStartFailed();
    // The same text goes into the log and to the listener.
    appendLog("{[proxy start server fail]};");
    if (errorListener != null) {
      errorListener.onProxyServerStartFailed("{[proxy start server fail]};");
    }
  }

  @Override
  public void onProxyHttpHostSetFailed() {
    super.onProxyHttpHostSetFailed();
    // Host-set failures are only logged; the listener is not told.
    appendLog("{[http host set fail]};");
  }


  @Override
  public void onProxyCacheError(String pageUrl, WebDownloadLogHelper.ErrorType type, String description) {
    super.onProxyCacheError(pageUrl, type, description);
    // Builds an entry such as {[pageUrl:p][type:T][description:d]};
    StringBuilder builder = new StringBuilder();
    builder.append("{[pageUrl:").append(pageUrl)
        .append("][type:").append(type)
        .append("][description:").append(description)
        .append("]};");
    appendLog(builder.toString());

    if (errorListener != null) {
      errorListener.onError(pageUrl, type, description);
    }
  }

  private void appendLog(String log) {
    if (logQueue.size() >= 10) {
      logQueue.poll();
    }
    logQueue.offer(log);
  }

  /**
   * A null or empty url returns false without querying the cache.
   */
  public boolean isCached(String url) {
    boolean result = false;
    if (TextUtils.isEmpty(url)) {
      return result;
    }
    result = proxyConfig.hasCache(url);

    return result;
  }

  /**
   * Entries are joined oldest to newest; each one carries its own ";" terminator.
   */
  public String getLog() {
    StringBuilder builder = new StringBuilder();
    for (String log : logQueue) {
      builder.append(log);
    }
    return builder.toString();
  }

  public interface CacheCallback {
    void onStart(String url);

    void onFinish(String url);
  }

  /**
   * Inside this class the name CacheListener means this nested type, not app.core.CacheListener.
   */
  public interface CacheListener {

    void onProxyServerStarted();

    void onProxyServerStartFailed(String description);

    void onError(String pageUrl, WebDownloadLogHelper.ErrorType type, String description);
  }
}
