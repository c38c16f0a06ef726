package com.brarofen.p4.webdownload.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.brarofen.base.log.Log;
import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.p4.webdownload.cache.WebDownloadDatabaseHelper.PageColumns;
import com.brarofen.p4.webdownload.cache.WebDownloadDatabaseHelper.ResourceColumns;
import com.brarofen.p4.webdownload.strategy.DynamicStrategy;
import com.brarofen.p4.webdownload.util.ProxySettings;
import com.brarofen.p4.webdownload.util.WebDownloadLogHelper.ErrorType;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import proxy.BaseProxyManager;
import proxy.ProxyRequest;
import proxy.ProxyRequestUtils;
import proxy.StrategyLoader;

import org.apache.http.HttpHost;

public abstract class WebOfflineManager extends BaseProxyManager {

  private static final int MAX_RECENT_ERROR_SIZE = 10;

  private OfflineListener listener;
  protected List<String> offlinePages;
  private Queue<String> recentErrorQueue;
  private final HandlerThread eventThread;
  private final Handler eventHandler;

  public WebOfflineManager(Context context) {
    super(context);

    this.offlinePages = new ArrayList<String>();
    this.recentErrorQueue = new LinkedBlockingQueue<String>(MAX_RECENT_ERROR_SIZE);
    this.eventThread = new HandlerThread("web_offline_manager");
    eventThread.start();
    this.eventHandler = new Handler(eventThread.getLooper());
  }

  public void startProxy(OfflineListener listener) {
    this.listener = listener;
    eventHandler.post(new Runnable() {
      @Override
      public void run() {
        startProxyServer();
      }
    });
  }

  public void addOfflinePage(String pageUrl) {
    synchronized (this) {
      offlinePages.add(pageUrl);
    }
  }

  public void removeOfflinePage(String pageUrl) {
    synchronized (this) {
      offlinePages.remove(pageUrl);
    }
  }

  public void removeAllOfflinePages() {
    synchronized (this) {
      offlinePages.clear();
    }
  }

  public void startOffline() {
    setProxyHttpHost();
  }

  public void stopOffline() {
    resetProxyHttpHost();
  }

  @Override
  protected HttpHost getHttpHost() {
    return ProxySettings.getHttpHost();
  }

  @Override
  protected void markHttpHostUsed() {
    ProxySettings.markHttpHostUsed();
  }

  @Override
  public String getUrlsPageUrl(String url, ProxyRequest request) {
    List<String> copyOfflinePages;
    synchronized (this) {
      copyOfflinePages = new ArrayList<>(offlinePages);
    }

    String pageUrl = Uri.decode(ProxyRequestUtils.getPageUrl(request));
    if (TextUtils.isEmpty(pageUrl)) {
      if (copyOfflinePages.contains(url)) {
        pageUrl = url;
      } else {
        if (ProxyRequestUtils.isAssetRequest(request)) {
          // find the url which has cache for this asset resource
          pageUrl = findPageUrlInDownloading(url, null, copyOfflinePages);
        }
      }
    } else {
      String findPageUrl = findPageUrlInDownloading(url, pageUrl, copyOfflinePages);
      if (findPageUrl == null) {
        pageUrl = findPageUrlInDownloading(pageUrl, null, copyOfflinePages);
      } else {
        pageUrl = findPageUrl;
      }
    }
    Log.d("webdownload-offline", ("WebOfflineManager getUrlsPageUrl url: " + url + " pageUrl: " + pageUrl));
    return pageUrl;
  }

  private String findPageUrlInDownloading(String url, String pageUrl,
      List<String> copyOfflinePages) {
    List<PageColumns> pageColumnsList = new ArrayList<PageColumns>();
    if (pageUrl != null) {
      PageColumns pageColumns = webDownloadCacheManager.getPageColumns(pageUrl);
      if (pageColumns != null) {
        pageColumnsList.add(pageColumns);
      }
    } else {
      for (String currentUrl : copyOfflinePages) {
        PageColumns pageColumns = webDownloadCacheManager.getPageColumns(currentUrl);
        if (pageColumns != null) {
          pageColumnsList.add(pageColumns);
        }
      }
    }

    if (!CollectionUtils.isEmpty(pageColumnsList)) {
      for (PageColumns pageColumns : pageColumnsList) {
        ResourceColumns resource = webDownloadCacheManager.getResourceColumns(pageColumns, url);
        if (resource == null) {
          try {
            DynamicStrategy strategy = StrategyLoader.loadStrategy(context, pageColumns);
            if (strategy == null) {
              continue;
            }
            int ruleIndex = strategy.getUrlRuleIndexInStrategy(url);
            Log.d("webdownload-offline", "WebDownloadCacheManager getCachedHttpResponse try strategy, index is: " + ruleIndex);
            if (ruleIndex > 0) {
              resource = webDownloadCacheManager.getResourceColumnsByRuleIndex(pageColumns, ruleIndex);
            }

          } catch (MalformedURLException e) {
            Log.e("webdownload-offline", "getCachedHttpResponse exception: ", e);
          } catch (URISyntaxException e) {
            Log.e("webdownload-offline", "getCachedHttpResponse exception: ", e);
          } catch (IOException e) {
            Log.e("webdownload-offline", "getCachedHttpResponse exception: ", e);
          }
        }

        if (resource != null) {
          return pageColumns.url;
        }
      }
    }

    return null;
  }

  @Override
  public void onProxyServerStartSuccess() {
    super.onProxyServerStartSuccess();
    if (listener != null) {
      listener.onProxyServerStartSuccess();
    }
    cacheManager.init();
  }

  @Override
  public void onProxyServerStartFailed() {
    super.onProxyServerStartFailed();
    saveErrorMessage("{[proxy start server fail]};");
    if (listener != null) {
      listener.onProxyServerStartFailed("{[proxy start server fail]};");
    }
  }

  @Override
  public void onProxyHttpHostSetFailed() {
    super.onProxyHttpHostSetFailed();
    saveErrorMessage("{[http host set fail]};");
  }

  @Override
  public void onProxyCacheError(String pageUrl, ErrorType type, String description) {
    super.onProxyCacheError(pageUrl, type, description);
    StringBuilder sb = new StringBuilder();
    sb.append("{[pageUrl:").append(pageUrl).append("][type:");
    sb.append(type).append("][description:");
    sb.append(description).append("]};");
    saveErrorMessage(sb.toString());
    if (listener != null) {
      listener.onError(pageUrl, type, description);
    }
  }

  private void saveErrorMessage(String message) {
    if (recentErrorQueue.size() >= MAX_RECENT_ERROR_SIZE) {
      recentErrorQueue.poll();
    }
    recentErrorQueue.offer(message);
  }

  public boolean isPageDownloaded(String url) {
    if (TextUtils.isEmpty(url)) {
      return false;
    }

    return webDownloadCacheManager.isPageDownloaded(url);
  }

  public String getRecentErrorMessage() {
    StringBuilder sb = new StringBuilder();
    for (String item : recentErrorQueue) {
      sb.append(item);
    }
    return sb.toString();
  }

  public static interface OfflineListener {

    public void onProxyServerStartSuccess();

    public void onProxyServerStartFailed(String reason);

    public void onError(String pageUrl, ErrorType type, String description);

  }
}
