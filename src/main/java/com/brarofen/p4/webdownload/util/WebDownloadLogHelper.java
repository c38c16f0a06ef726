/*
 * Builds analytics events for web-page audio playback results and passes them to a shared log
 * reporter. Each public report method fills a fresh parameter map and calls sendEvent. sendEvent
 * merges in device and app fields that are built once and reused, adds the current network type,
 * and forwards the event only when a reporter exists.
 */
package com.brarofen.p4.webdownload.util;

import android.content.Context;
import android.os.Build;

import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.log.LogReporter;
import com.brarofen.log.LogReporterFactory;
import com.brarofen.log.MuceNetworkType;
import com.brarofen.udid.UDIDUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebDownloadLogHelper {

  public static enum ErrorType {
    ERROR_START_PROXY,
    ERROR_HTTP_ERROR,
    ERROR_STRATEGY_ERROR,
    ERROR_CACHE_ERROR,
    ERROR_DOWNLOAD_STRATEGY,
    ERROR_JAVA_SCRIPT_MESSAGE,
    ERROR_JAVA_SCRIPT_INTERCEPTER,
    ERROR_ILLEGAL_ARGUMENT
  }

  /**
   * Filled on the first sendEvent using that call's context, then reused unchanged for every later
   * event.
   */
  private static Map<String, String> commonParams;

  public static void reportPlaySucceed(Context context, String pageUrl, List<String> audioSrcUrls, String message) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("play_result", "succeed");
    params.put("page_url", pageUrl);
    params.put("message", message);
    // The key is added only for a non-empty list; each URL is followed by a separator, so [a, b]
    // becomes "a;b;".
    if (!CollectionUtils.isEmpty(audioSrcUrls)) {
      StringBuilder sb = new StringBuilder();
      for (String audioSrcUrl : audioSrcUrls) {
        sb.append(audioSrcUrl).append(";");
      }
      params.put("audio_src_url", sb.toString());
    }
    // Success and failure share the same category, event and tag, so only play_result tells them
    // apart.
    sendEvent(context, "walkman", "play", "time_out", params);
  }

  public static void reportPlayFailed(Context context, String pageUrl, String message) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("play_result", "failed");
    params.put("page_url", pageUrl);
    params.put("message", message);
    sendEvent(context, "walkman", "play", "time_out", params);
  }

  private static void sendEvent(Context context, String category, String event, String tag,
                               Map<String, String> params) {
    if (commonParams == null) {
      commonParams = new HashMap<String, String>();
      commonParams.put("created_model", Build.MODEL);
      commonParams.put("created_sdk_int", String.valueOf(Build.VERSION.SDK_INT));
      commonParams.put("created_vc", String.valueOf(SystemUtil.getVersionCode(context)));
      commonParams.put("udid", UDIDUtil.getUDID(context));
      commonParams.put("vc", String.valueOf(SystemUtil.getVersionCode(context)));
      commonParams.put("vn", SystemUtil.getVersionName(context));
    }

    // Merged after the caller's keys, so a common key overwrites a caller value of the same name.
    params.putAll(commonParams);
    // Read fresh for each event because connectivity can change between reports.
    params.put("created_net_type", String.valueOf(getMuceNetworkType().getIntValue()));
    // The web-download process makes no reporter of its own; there the event is dropped.
    LogReporter reporter = LogReporterFactory.getLogReporter();
    if (reporter != null) {
      reporter.onEvent(category, event, tag, params);
    }
  }

  private static MuceNetworkType getMuceNetworkType() {
    // Codes -1, 0 and 1 map to NONE, MOBILE and WIFI; any other code is also reported as NONE.
    switch (NetworkUtil.getNetworkType()) {
      case -1 :
        return MuceNetworkType.NONE;
      case 0 :
        return MuceNetworkType.MOBILE;
      case 1 :
        return MuceNetworkType.WIFI;
      default :
        return MuceNetworkType.NONE;
    }
  }

}
