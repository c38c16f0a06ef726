package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.brarofen.musicx.manager.download.webdownload.MusicxWebDownloadProvider;
import com.brarofen.p4.webdownload.PhoenixCachedHttpResponse;
import com.brarofen.p4.webdownload.WebDownloadType;
import com.brarofen.p4.webdownload.cache.WebDownloadDatabaseHelper;
import com.brarofen.p4.webdownload.strategy.DynamicStrategy;
import com.brarofen.p4.webdownload.util.ResponseChannelConverter;

import java.io.File;
import java.io.FileOutputStream;

import org.jboss.netty.handler.codec.http.DefaultHttpRequest;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The rules the web-download process's work rests on: strategy versions, URL keys and byte ranges.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StrategyRulesTest {

  @Test
  public void strategyVersionsCompareByMajorThenMinor() {
    assertEquals(StrategyManager.Version.RESULT_SAME_STATE,
        StrategyManager.Version.compareVersions("1.2", "1.2"));
    assertEquals(StrategyManager.Version.RESULT_MINOR_IS_NOT_CONSISTENT,
        StrategyManager.Version.compareVersions("1.10", "1.9"));
    assertEquals(StrategyManager.Version.RESULT_LOCAL_IS_OUT_OF_DATE,
        StrategyManager.Version.compareVersions("2.0", "1.9"));
    assertEquals(StrategyManager.Version.RESULT_NEW_VERSION_IS_ERROR,
        StrategyManager.Version.compareVersions("1.0", "2.0"));
    assertEquals(-1, StrategyManager.Version.compareVersions("0.0", "1.0"));
  }

  @Test
  public void urlsNormalizeToDirectorySafeKeys() {
    assertEquals("music.example_a_b.html",
        UrlNormalizer.normalize("http://Music.Example:80/a/b.html?x=1#top"));
    assertEquals(UrlNormalizer.normalize("http://music.example/a/"),
        UrlNormalizer.normalize("https://MUSIC.example/a"));
    assertFalse(UrlNormalizer.normalize("http://x/../../etc").contains("/"));
  }

  @Test
  public void byteRangesAreInclusiveAndCountTheWholeFile() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    Application app = RuntimeEnvironment.getApplication();
    Robolectric.setupContentProvider(MusicxWebDownloadProvider.class,
        MusicxWebDownloadProvider.AUTHORITY);
    WebDownloadCacheManager cache = WebDownloadCacheManager.getInstance(app);
    String pageUrl = "http://127.0.0.1/range.html";
    String mediaUrl = "http://127.0.0.1/range.mp3";
    cache.cachePage(pageUrl, "range", "1.0", WebDownloadType.MUSIC);
    DynamicStrategy strategy = new DynamicStrategy();
    File media = cache.cacheMedia(pageUrl, mediaUrl, null, strategy, 0);
    byte[] bytes = new byte[1000];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = (byte) i;
    }
    FileOutputStream out = new FileOutputStream(media);
    out.write(bytes);
    out.close();
    WebDownloadDatabaseHelper.PageColumns page = cache.getPageColumns(pageUrl);

    HttpResponse middle = range(cache, page, strategy, mediaUrl, "bytes=100-199");
    assertEquals(206, middle.getStatus().getCode());
    assertEquals("bytes 100-199/1000", middle.headers().get("Content-Range"));
    assertEquals("100", middle.headers().get("Content-Length"));
    assertEquals(100, middle.getContent().readableBytes());
    assertEquals((byte) 100, middle.getContent().getByte(0));

    HttpResponse suffix = range(cache, page, strategy, mediaUrl, "bytes=-250");
    assertEquals("bytes 750-999/1000", suffix.headers().get("Content-Range"));
    assertEquals((byte) 750, suffix.getContent().getByte(0));

    HttpResponse open = range(cache, page, strategy, mediaUrl, "bytes=990-");
    assertEquals("bytes 990-999/1000", open.headers().get("Content-Range"));
    assertEquals(10, open.getContent().readableBytes());
    assertTrue(cache.getResourceColumns(page, mediaUrl).isMedia);
  }

  private static HttpResponse range(WebDownloadCacheManager cache,
      WebDownloadDatabaseHelper.PageColumns page, DynamicStrategy strategy, String url,
      String range) throws Exception {
    HttpRequest request = new DefaultHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, url);
    request.headers().set("Range", range);
    PhoenixCachedHttpResponse cached = cache.getCachedHttpResponse(page, request, strategy);
    return ResponseChannelConverter.toHttpResponse(cached.getBuffer());
  }
}
