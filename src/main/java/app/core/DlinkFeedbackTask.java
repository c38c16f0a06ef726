/*
 * Runnable that sends the given name-value pairs as a UTF-8 GET query to the feedback/dlink
 * endpoint. The base URL comes from the musicx.api.url system property, or a built-in default when
 * that is unset.
 */
package app.core;

import com.brarofen.download.utils.HttpUtils;

import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;

final class DlinkFeedbackTask implements Runnable {

  final List params;

  DlinkFeedbackTask(List params) {
    super();
    this.params = params;
  }

  @Override
  public void run() {
    try {
      final String uri = System.getProperty("musicx.api.url", "http://music-api.example/api/v1/") + "feedback/dlink?" +
          URLEncodedUtils.format(params, "utf-8");
      HttpUtils.get(uri);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }
}
