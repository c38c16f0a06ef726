package app.core;

import com.brarofen.download.model.DownloadUrlInfo;

/**
 * Builds the address a segment is fetched from.
 */
public class UrlUtil {

  private UrlUtil() {
  }

  public static String buildUrl(DownloadUrlInfo info) {
    return info == null ? null : info.getUrl();
  }
}
