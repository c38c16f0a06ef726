package com.brarofen.download.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Small blocking HTTP helpers of the download engine.
 */
public class HttpUtils {

  private static final int TIMEOUT_MS = 15000;
  private static final int MAX_REDIRECTS = 5;

  private HttpUtils() {
  }

  /** GETs the url and returns the body as UTF-8 text; a status other than 2xx throws. */
  public static String get(String url) throws IOException {
    HttpURLConnection conn = open(url);
    try {
      int code = conn.getResponseCode();
      if (code < 200 || code >= 300) {
        throw new IOException("HTTP " + code + " for " + url);
      }
      InputStream in = conn.getInputStream();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int n;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
      in.close();
      return out.toString("UTF-8");
    } finally {
      conn.disconnect();
    }
  }

  /** Follows the 30x answers of the url and returns the address they end at. */
  public static String getRedirectUrl(String url) throws IOException {
    String current = url;
    for (int i = 0; i <= MAX_REDIRECTS; i++) {
      HttpURLConnection conn = open(current);
      conn.setInstanceFollowRedirects(false);
      conn.setRequestMethod("HEAD");
      try {
        int code = conn.getResponseCode();
        if (code >= 300 && code < 400) {
          String location = conn.getHeaderField("Location");
          if (location == null) {
            throw new IOException("redirect without Location from " + current);
          }
          current = new URL(new URL(current), location).toString();
        } else if (code >= 200 && code < 300) {
          return current;
        } else {
          throw new IOException("HTTP " + code + " for " + current);
        }
      } finally {
        conn.disconnect();
      }
    }
    throw new IOException("too many redirects from " + url);
  }

  public static String getUserAgent() {
    String agent = System.getProperty("http.agent");
    return agent != null ? agent : "musicx-download";
  }

  private static HttpURLConnection open(String url) throws IOException {
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    conn.setConnectTimeout(TIMEOUT_MS);
    conn.setReadTimeout(TIMEOUT_MS);
    conn.setRequestProperty("User-Agent", getUserAgent());
    return conn;
  }
}
