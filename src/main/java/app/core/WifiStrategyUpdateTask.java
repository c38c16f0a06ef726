/*
 * Background job that, only while Wi-Fi is connected, requests an update of the page's strategy
 * from its current version, using the page URL as source, and stores it through
 * StrategyManager.fetchStrategyFromUrl.
 */
package app.core;

import android.content.Context;

import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.p4.webdownload.cache.WebDownloadDatabaseHelper;

final class WifiStrategyUpdateTask implements Runnable {

  final Context context;
  final WebDownloadDatabaseHelper.PageColumns columns;

  WifiStrategyUpdateTask(Context context, WebDownloadDatabaseHelper.PageColumns columns) {
    this.context = context;
    this.columns = columns;
  }

  @Override
  public void run() {
    if (NetworkUtil.isWifiConnected(context)) {
      String requestUrl = StrategyManager.buildUpdateUrl(columns.url, columns.strategyVersion);
      StrategyManager.fetchStrategyFromUrl(context, columns.url, requestUrl);
    }
  }
}
