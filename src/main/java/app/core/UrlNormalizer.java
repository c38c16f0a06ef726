package app.core;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.logging.InternalLoggerFactory;
import org.jboss.netty.logging.JdkLoggerFactory;

/**
 * Turns page URLs into directory-safe keys and tells the proxy's relay where a chunked message
 * ends.
 */
public class UrlNormalizer {
  private static boolean initialized;

  /**
   * Run once before the proxy starts: netty logs through java.util.logging, which Android and the
   * JVM both carry.
   */
  public static synchronized void initialize() {
    if (!initialized) {
      InternalLoggerFactory.setDefaultFactory(new JdkLoggerFactory());
      initialized = true;
    }
  }

  /**
   * Lower-cased host, path without a trailing '/', no scheme, port, query or fragment, and every
   * character outside [a-z0-9._-] turned into '_'. "http://Music.Example:80/a/b.html?x=1" gives
   * "music.example_a_b.html".
   */
  public static String normalize(String url) {
    if (TextUtils.isEmpty(url)) {
      return "";
    }
    Uri uri = Uri.parse(url.trim());
    String host = uri.getHost();
    String path = uri.getPath();
    StringBuilder builder = new StringBuilder();
    builder.append(host == null ? "" : host.toLowerCase(Locale.US));
    if (path != null) {
      while (path.endsWith("/")) {
        path = path.substring(0, path.length() - 1);
      }
      builder.append(path);
    }
    String normalized = builder.toString().replaceAll("[^A-Za-z0-9._-]", "_");
    return normalized.replaceAll("^\\.+", "_");
  }

  public static boolean isLastChunk(Object msg) {
    return msg instanceof HttpChunk && ((HttpChunk) msg).isLast();
  }
}
