/*
 * Caches the media of a page url in steps that move between threads. startCache stores the url and
 * listener, sets started and queues StrategyResolveTask on ThreadPool. That task fetches a
 * strategy, records the page with the cache manager and posts StartDownloadTask2 to the main
 * handler, which builds the worker from createDownloadWorker and starts it. onCacheSuccess runs
 * cacheFiles, which fetches each source through cacheManager.cacheMedia and hands the local paths
 * to the outer listener. After stopCache, the start, progress, finish and error callbacks forward
 * nothing, but the error reports raised inside onCacheSuccess and cacheFiles skip that check.
 */
package app.core;

import android.content.Context;

import com.brarofen.base.utils.ThreadPool;
import com.brarofen.p4.webdownload.WebDownloadType;
import com.brarofen.p4.webdownload.download.WebDownloadWorkerBase;
import com.brarofen.p4.webdownload.strategy.DynamicStrategy;
import com.brarofen.p4.webdownload.util.WebDownloadLogHelper;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public abstract class AudioCacheHandler implements CacheListener {

  /**
   * Page url of the current run; StrategyResolveTask and StartDownloadTask2 read it, and
   * cacheFiles passes it to cacheMedia as the page key.
   */
  String url;
  protected Context context;
  private CacheListener listener;
  /**
   * Set on the main thread by StartDownloadTask2 and null until then, so a stopCache before that
   * point posts no stop.
   */
  protected WebDownloadWorkerBase downloadWorker;
  /**
   * Assigned in startCache, so it is null before the first startCache call.
   */
  WebDownloadCacheManager cacheManager;

  /**
   * Gates most forwarding to the outer listener; isStopped reports its inverse.
   */
  private boolean started;

  public abstract WebDownloadType getDownloadType();

  protected abstract WebDownloadWorkerBase createDownloadWorker();

  public void startCache(String url, CacheListener listener) {
    this.url = url;
    this.listener = listener;
    cacheManager = WebDownloadCacheManager.getInstance(context);
    this.started = true;
    // The strategy lookup runs on the pool, and the download is later started from the main
    // handler.
    ThreadPool.execute(new StrategyResolveTask(this, listener));
  }

  public void stopCache() {
    if (downloadWorker != null) {
      // The stop goes to the same main handler that posts the worker start, so it queues behind a
      // start that was already posted.
      WebCacheUtils.getMainHandler().post(new StopDownloadTask(this));
    }
    // The flag drops at once, before the posted stop runs, so callbacks that arrive in between are
    // already filtered.
    started = false;
  }

  public boolean isStopped() {
    return started == false;
  }

  public String getUrl() {
    return url;
  }

  @Override
  public void onCacheStart(String url) {
    if (listener != null && started) {
      listener.onCacheStart(url);
    }
  }

  @Override
  public void onCacheProgress(String url, String progress) {
    if (listener != null && started) {
      listener.onCacheProgress(url, progress);
    }
  }

  @Override
  public void onCacheSuccess(String pageUrl, List<String> srcUrls, List<String> localPaths,
      List<String> keys) {
    String errorMsg = null;
    try {
      // The caller's localPaths are not used; cacheFiles rebuilds the paths and sends its own
      // success to the listener.
      if (cacheFiles(pageUrl, srcUrls, keys)) {
        cacheManager.finishDownloading(pageUrl);
      } else {
        errorMsg = "cache audio src error: " + srcUrls;
      }
    } catch (IOException e) {
      e.printStackTrace();
      errorMsg = e.getMessage();
    } catch (URISyntaxException e) {
      e.printStackTrace();
      errorMsg = e.getMessage();
    }

    // Unlike the other callbacks, this error report does not check started.
    if (errorMsg != null && listener != null) {
      listener.onCacheError(pageUrl, WebDownloadLogHelper.ErrorType.ERROR_STRATEGY_ERROR, errorMsg);
    }
  }

  @Override
  public void onCacheFinish(String url) {
    if (listener != null && started) {
      listener.onCacheFinish(url);
    }
  }

  @Override
  public void onCacheError(String url, WebDownloadLogHelper.ErrorType type, String message) {
    if (listener != null && started) {
      listener.onCacheError(url, type, message);
    }
  }

  public boolean cacheFiles(String fileUrl, List<String> srcUrls, List<String> keys)
      throws IOException, URISyntaxException {
    List<String> localPaths = new ArrayList<String>();
    for (int i = 0, count = srcUrls.size(); i < count; i++) {
      String currentUrl = srcUrls.get(i);
      // A null key list means null keys for every item; a non-null list must be at least as long
      // as srcUrls.
      String currentKey = (keys == null ? null : keys.get(i));
      File file = null;
      String errorMsg = null;
      // The strategy is looked up again for each item from the page columns of fileUrl.
      DynamicStrategy strategy =
          StrategyManager.getStrategy(context, cacheManager.getPageColumns(fileUrl));
      try {
        // cache media
        file = cacheManager.cacheMedia(this.url, currentUrl, currentKey, strategy, i);
      } catch (URISyntaxException e) {
        e.printStackTrace();
        errorMsg = e.getMessage();
      } catch (MalformedURLException e) {
        e.printStackTrace();
        errorMsg = e.getMessage();
      }

      // The first failing item ends the loop with false, and no paths of earlier items are
      // reported.
      if (errorMsg != null || file == null) {
        if (listener != null) {
          listener.onCacheError(this.url, WebDownloadLogHelper.ErrorType.ERROR_CACHE_ERROR,
              "cache audio error meg: " + errorMsg);
        }
        return false;
      }

      // Any file already at the returned path is deleted, so only its path is reported in
      // localPaths.
      if (file.exists()) {
        file.delete();
      }

      localPaths.add(file.getPath());
    }
    // localPaths holds one local path per source url, in the same order.
    if(listener != null && started) {
      listener.onCacheSuccess(fileUrl, srcUrls, localPaths, keys);
    }
    return true;
  }
}
