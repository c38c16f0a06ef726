package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brarofen.p4.webdownload.cache.WebDownloadDatabaseHelper;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;

/**
 * Static helpers of the web-download cache: threads, request checks, selections and the provider
 * authority.
 */
public class WebCacheUtils {
  private static final String[] MEDIA_SUFFIXES = {
      ".mp3", ".m4a", ".aac", ".ogg", ".wav", ".wma", ".mp4", ".m4v", ".flv", ".3gp", ".webm"
  };
  private static Handler mainHandler;
  private static Gson gson;
  private static final Map<String, long[]> fileSizes = new HashMap<String, long[]>();

  public static synchronized Handler getMainHandler() {
    if (mainHandler == null) {
      mainHandler = new Handler(Looper.getMainLooper());
    }
    return mainHandler;
  }

  public static boolean isMainThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }

  public static synchronized Gson getGson() {
    if (gson == null) {
      gson = new Gson();
    }
    return gson;
  }

  public static String decodeUrl(String url) {
    return url == null ? null : Uri.decode(url);
  }

  public static String getReferer(HttpRequest request) {
    return request == null ? null : request.headers().get("Referer");
  }

  public static boolean hasRangeHeader(HttpRequest request) {
    return request != null && request.headers().contains("Range");
  }

  /**
   * A request of a media player: it asks for a byte range, names an audio/video type, comes from
   * the platform player or its path ends like a media file.
   */
  public static boolean isMediaRequest(HttpRequest request) {
    if (request == null) {
      return false;
    }
    if (hasRangeHeader(request)) {
      return true;
    }
    String accept = request.headers().get("Accept");
    if (accept != null && (accept.startsWith("audio/") || accept.startsWith("video/"))) {
      return true;
    }
    String agent = request.headers().get("User-Agent");
    if (agent != null && agent.toLowerCase(Locale.US).contains("stagefright")) {
      return true;
    }
    String path = Uri.parse(request.getUri()).getPath();
    if (path != null) {
      path = path.toLowerCase(Locale.US);
      for (String suffix : MEDIA_SUFFIXES) {
        if (path.endsWith(suffix)) {
          return true;
        }
      }
    }
    return false;
  }

  public static boolean isVideoResponse(HttpResponse response) {
    String type = response == null ? null : response.headers().get("Content-Type");
    return type != null && type.trim().toLowerCase(Locale.US).startsWith("video/");
  }

  /**
   * Must run before PageColumns, ResourceColumns and StrategyColumn load: their CONTENT_URIs are
   * built from the authority once.
   */
  public static void setAuthority(String authority) {
    WebDownloadDatabaseHelper.AUTHORITY = authority;
  }

  public static String buildEqualsClause(String column) {
    return column + "=?";
  }

  public static String buildAndSelection(String... columns) {
    StringBuilder builder = new StringBuilder();
    for (String column : columns) {
      if (builder.length() > 0) {
        builder.append(" AND ");
      }
      builder.append(buildEqualsClause(column));
    }
    return builder.toString();
  }

  public static String combineSelections(String selection, String other) {
    if (TextUtils.isEmpty(selection)) {
      return other;
    }
    if (TextUtils.isEmpty(other)) {
      return selection;
    }
    return "(" + selection + ") AND (" + other + ")";
  }

  /**
   * File size, remembered per path until the file's modification time changes.
   */
  public static long getCachedFileSize(Context context, String path) {
    if (TextUtils.isEmpty(path)) {
      return 0;
    }
    File file = new File(path);
    long modified = file.lastModified();
    synchronized (fileSizes) {
      long[] entry = fileSizes.get(path);
      if (entry != null && entry[0] == modified) {
        return entry[1];
      }
      long size = file.length();
      fileSizes.put(path, new long[] { modified, size });
      return size;
    }
  }

  /**
   * A page the rules server has given a strategy for, so it can be kept for offline play.
   */
  public static boolean isDownloadable(Context context, String pageUrl) {
    return !TextUtils.isEmpty(pageUrl)
        && WebDownloadCacheManager.getInstance(context).hasStrategy(pageUrl);
  }

  public static boolean isDownloaded(Context context, String pageUrl) {
    return !TextUtils.isEmpty(pageUrl)
        && WebDownloadCacheManager.getInstance(context).hasCache(pageUrl);
  }
}
