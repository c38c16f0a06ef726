package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import com.brarofen.musicx.manager.download.webdownload.MusicxWebDownloadProvider;
import com.brarofen.p4.webdownload.WebDownloadType;
import com.brarofen.p4.webdownload.aidl.IWebDownloadListenerInterface;
import com.brarofen.p4.webdownload.aidl.WebDownloadPage;
import com.brarofen.p4.webdownload.cache.WebDownloadDatabaseHelper;
import com.brarofen.p4.webdownload.download.WebDownloadWorkerBase;
import com.brarofen.p4.webdownload.util.ProxySettings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The web-download process's jobs on a loopback web site: a page resolved to its audio (H1), the
 * recording proxy (H3), offline play from the cache (H5) and the rules (H4).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebDownloadFlowTest {
  private WebDownloadTestServer site;
  private Application app;
  private MediaDownloadManager manager;
  private final RecordingListener listener = new RecordingListener();

  @Before
  public void setUp() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    app = RuntimeEnvironment.getApplication();
    Robolectric.setupContentProvider(MusicxWebDownloadProvider.class,
        MusicxWebDownloadProvider.AUTHORITY);
    WebDownloadType.registerDownloaders();
    site = new WebDownloadTestServer();
  }

  @After
  public void tearDown() throws Exception {
    site.stop();
    if (manager != null) {
      offMain(new Callable<Object>() {
        @Override
        public Object call() {
          manager.release();
          return null;
        }
      });
    }
  }

  @Test
  public void pageIsResolvedToItsAudioAndALocalPath() throws Exception {
    String pageUrl = site.page("song");
    WebDownloadWorkerBase worker = startDownload(pageUrl);

    // what the page's script does once its audio element has a src
    worker.onMediaSrcFound(site.base + "/song.mp3");
    waitFor(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return listener.srcUrls != null;
      }
    });

    assertEquals(site.base + "/song.mp3", listener.srcUrls.get(0));
    assertTrue(listener.localPaths.get(0).contains("webdownload"));
    assertTrue(listener.completed);
    WebDownloadCacheManager cache = WebDownloadCacheManager.getInstance(app);
    WebDownloadDatabaseHelper.ResourceColumns media = cache.getResourceColumns(
        cache.getPageColumns(pageUrl), site.base + "/song.mp3");
    assertTrue(media.isMedia);
  }

  @Test
  public void proxyRelaysAndRecordsThePage() throws Exception {
    String pageUrl = site.page("record");
    startDownload(pageUrl);

    String body = get(pageUrl, ProxySettings.getLocalHttpHost().getPort());

    // the WebView gets the page rewritten by the rule, the cache keeps it as sent
    assertTrue(body, body.contains("NEW"));
    WebDownloadCacheManager cache = WebDownloadCacheManager.getInstance(app);
    WebDownloadDatabaseHelper.PageColumns page = cache.getPageColumns(pageUrl);
    WebDownloadDatabaseHelper.ResourceColumns resource = cache.getResourceColumns(page, pageUrl);
    assertNotNull(resource);
    String cached = new String(com.brarofen.p4.webdownload.PhoenixCachedHttpResponse
        .readCacheFile(resource.getCacheFile(page.dir)).array(), "UTF-8");
    assertTrue(cached.startsWith("HTTP/1.1 200 OK"));
    assertTrue(cached.contains("OLD"));
  }

  @Test
  public void cachedPageIsServedWithTheSiteDown() throws Exception {
    final String pageUrl = site.page("offline");
    startDownload(pageUrl);
    get(pageUrl, ProxySettings.getLocalHttpHost().getPort());
    site.stop();

    WebCacheManager offline = WebCacheManager.getInstance(app);
    offline.switchToRemote();
    final boolean[] started = new boolean[2];
    offline.registerListener(new CacheStrategy.CacheListener() {
      @Override
      public void onProxyServerStarted() {
        started[0] = true;
      }

      @Override
      public void onProxyServerStartFailed(String description) {
      }

      @Override
      public void onError(String url, com.brarofen.p4.webdownload.util.WebDownloadLogHelper.ErrorType type,
          String description) {
      }
    });
    offline.fetchUrl(pageUrl, new CacheStrategy.CacheCallback() {
      @Override
      public void onStart(String url) {
      }

      @Override
      public void onFinish(String url) {
        started[1] = pageUrl.equals(url);
      }
    });
    waitFor(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return started[0] && started[1];
      }
    });

    String body = get(pageUrl, ProxySettings.getSecondaryHttpHost().getPort());
    assertTrue(body, body.contains("NEW"));
  }

  @Test
  public void rulesAreFetchedPerSourceAndAMinorUpdateKeepsTheirRow() throws Exception {
    String pageUrl = site.page("rules");
    WebDownloadDatabaseHelper.StrategyColumn latest = offMain(
        new Callable<WebDownloadDatabaseHelper.StrategyColumn>() {
          @Override
          public WebDownloadDatabaseHelper.StrategyColumn call() {
            return StrategyManager.fetchStrategy(app, site.page("rules"));
          }
        });
    assertEquals("rules", latest.identity);
    assertEquals("1.0", latest.version);

    final String updateUrl = StrategyManager.buildUpdateUrl(pageUrl, latest.version);
    WebDownloadDatabaseHelper.StrategyColumn updated = offMain(
        new Callable<WebDownloadDatabaseHelper.StrategyColumn>() {
          @Override
          public WebDownloadDatabaseHelper.StrategyColumn call() {
            return StrategyManager.fetchStrategyFromUrl(app, site.page("rules"), updateUrl);
          }
        });
    assertEquals("1.1", updated.version);
    assertEquals(latest.id, updated.id);
    WebDownloadDatabaseHelper.StrategyColumn stored =
        WebDownloadCacheManager.getInstance(app).getStrategyColumn("rules", "1.1");
    assertEquals("1.1", stored.version);
    assertEquals(0, StrategyManager.loadStrategy(app, "rules", "1.1")
        .getUrlRuleIndexInStrategy(pageUrl));
  }

  /** Enqueues a MUSIC page as the service's binder does and returns its running worker. */
  private WebDownloadWorkerBase startDownload(String pageUrl) throws Exception {
    manager = new MediaDownloadManager(app);
    manager.setListener(listener);
    final WebDownloadPage page = new WebDownloadPage(pageUrl, WebDownloadType.MUSIC);
    offMain(new Callable<Object>() {
      @Override
      public Object call() {
        manager.enqueue(page);
        return null;
      }
    });
    final Field poolField = MediaDownloadManager.class.getDeclaredField("downloaderPool");
    poolField.setAccessible(true);
    final Field downloadersField = WebDownloaderPool.class.getDeclaredField("downloaders");
    downloadersField.setAccessible(true);
    final WebDownloadWorkerBase[] worker = new WebDownloadWorkerBase[1];
    waitFor(new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        for (Object handler : (Set<?>) downloadersField.get(poolField.get(manager))) {
          worker[0] = ((AudioCacheHandler) handler).downloadWorker;
        }
        return worker[0] != null;
      }
    });
    return worker[0];
  }

  private static String get(String url, int proxyPort) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(
        new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", proxyPort)));
    connection.setReadTimeout(10000);
    InputStream in = connection.getInputStream();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int n;
    while ((n = in.read(buffer)) > 0) {
      out.write(buffer, 0, n);
    }
    in.close();
    return out.toString("UTF-8");
  }

  /** Runs a call that must not run on the main thread, and waits for it. */
  private static <T> T offMain(final Callable<T> call) throws Exception {
    final Object[] result = new Object[2];
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          result[0] = call.call();
        } catch (Throwable t) {
          result[1] = t;
        }
      }
    });
    thread.start();
    while (thread.isAlive()) {
      shadowOf(Looper.getMainLooper()).idle();
      thread.join(10);
    }
    if (result[1] != null) {
      throw new AssertionError((Throwable) result[1]);
    }
    @SuppressWarnings("unchecked")
    T value = (T) result[0];
    return value;
  }

  private static void waitFor(Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 15000;
    while (!condition.call()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }

  private static class RecordingListener implements IWebDownloadListenerInterface {
    volatile boolean started;
    volatile boolean completed;
    volatile List<String> srcUrls;
    volatile List<String> localPaths;

    @Override
    public void onStart(WebDownloadPage page) {
      started = true;
    }

    @Override
    public void onFailure(WebDownloadPage page, String msg) {
    }

    @Override
    public void onScanComplete(WebDownloadPage page, List<String> srcUrls, List<String> localPaths,
        List<String> keys) {
      this.localPaths = localPaths;
      this.srcUrls = srcUrls;
    }

    @Override
    public void onComplete(WebDownloadPage page) {
      completed = true;
    }

    @Override
    public void onProgress(WebDownloadPage page, String type, String description) {
    }

    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
