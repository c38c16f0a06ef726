package app.core;

import com.brarofen.p4.webdownload.util.WebDownloadLogHelper;

import java.util.List;

/**
 * Receives caching events; every callback carries the URL of the page it concerns.
 */
public interface CacheListener {

  void onPageStart(String pageUrl);

  void onPageFinish(String pageUrl);

  void onCacheError(String pageUrl, WebDownloadLogHelper.ErrorType errorType, String description);

  void onCacheUpdate(String pageUrl, String resourceUrl);

  void onResourceStatus(String pageUrl, List<String> cachedList, List<String> cachingList, List<String> failList);

}
