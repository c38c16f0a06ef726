package app.core;

import com.brarofen.p4.webdownload.util.WebDownloadLogHelper;

import java.util.List;

/**
 * Receives caching events; every callback carries the URL of the page it concerns.
 */
public interface CacheListener {

  void onCacheStart(String pageUrl);

  void onCacheProgress(String pageUrl, String progress);

  /**
   * The page's media: their src urls, the local paths picked for them and their keys (lists in
   * the same order; paths and keys may be null).
   */
  void onCacheSuccess(String pageUrl, List<String> srcUrls, List<String> localPaths, List<String> keys);

  void onCacheFinish(String pageUrl);

  void onCacheError(String pageUrl, WebDownloadLogHelper.ErrorType errorType, String description);

}
