package app.core;

import static app.core.Waits.awaitTrue;
import static app.core.Waits.off;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;

import com.brarofen.download.webdownload.IMusicWebDownloadManager;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.download.webdownload.MusicxWebDownloadProvider;
import com.brarofen.musicx.ui.OksActivity;
import com.brarofen.p4.webdownload.WebDownloadService;
import com.brarofen.p4.webdownload.WebDownloadType;
import com.brarofen.p4.webdownload.aidl.WebDownloadPage;
import com.brarofen.p4.webdownload.cache.WebDownloadDatabaseHelper;
import com.brarofen.p4.webdownload.download.WebDownloadWorkerBase;
import com.brarofen.p4.webdownload.strategy.DynamicStrategy;
import com.brarofen.p4.webdownload.util.ProxySettings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * The web-download process's work on the stand-in's song pages: a page resolved to its audio,
 * the recording proxy, offline play from the cache and the rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebDownloadFlowTest {
  private StandInServer server;
  private Application app;
  private MediaDownloadManager manager;

  @Before
  public void setUp() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    app = RuntimeEnvironment.getApplication();
    Robolectric.setupContentProvider(MusicxWebDownloadProvider.class,
        MusicxWebDownloadProvider.AUTHORITY);
    // the store's database file (a fixed path) outlives each test: no rules held before
    app.getContentResolver().delete(WebDownloadDatabaseHelper.StrategyColumn.CONTENT_URI, null, null);
    // the web-download process's start
    WebDownloadType.registerDownloaders();
    server = StandInServer.start(0);
  }

  @After
  public void tearDown() throws Exception {
    server.stop();
    if (manager != null) {
      off(() -> {
        manager.release();
        return null;
      });
    }
  }

  // From the launched app: the download engine's web client (DownloadRemover)
  // resolves two song pages through the bound web-download service to OK with the audio and its
  // local path; Page and Resource rows, one Strategy row and file named after the rule set.
  @Test
  @Config(application = OksApp.class)
  public void songPagesResolveThroughTheBoundService() throws Exception {
    Robolectric.buildActivity(OksActivity.class).setup();
    WebDownloadService service = Robolectric.buildService(WebDownloadService.class).create().get();
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, WebDownloadService.class), service.onBind(null));
    manager = WebDownloadService.getDownloadManager(service);
    final IMusicWebDownloadManager client =
        ReflectionHelpers.getField(OksApp.getDownloadManager(), "fileRemover");
    WebDownloadCacheManager cache = WebDownloadCacheManager.getInstance(app);
    WebDownloadWorkerBase worker = null;
    for (int id : new int[] {3, 5}) {
      final String pageUrl = server.baseUrl() + "api/v1/play/" + id;
      Future<IMusicWebDownloadManager.Result> result = Executors.newSingleThreadExecutor().submit(
          () -> client.download(pageUrl));
      worker = worker(worker);
      // the host's WebView loads the page through the proxy; the page's script reports its audio
      String page = get(pageUrl, ProxySettings.getLocalHttpHost().getPort());
      String src = page.replaceAll("(?s).*<audio[^>]* src=\"([^\"]+)\".*", "$1");
      worker.onMediaSrcFound(src);
      IMusicWebDownloadManager.Result done = off(result::get);

      assertEquals(IMusicWebDownloadManager.StatusCode.OK, done.statusCode);
      assertEquals(server.baseUrl() + "api/v1/mp3/" + id, done.uri);
      WebDownloadDatabaseHelper.PageColumns row = cache.getPageColumns(pageUrl);
      assertEquals("standin", row.strategyIdentity);
      WebDownloadDatabaseHelper.ResourceColumns media = cache.getResourceColumns(row, src);
      assertTrue(media.isMedia);
      assertEquals(media.getCacheFile(row.dir).getPath(), done.filePath);
    }
    assertEquals(1, app.getContentResolver().query(WebDownloadDatabaseHelper.StrategyColumn
        .CONTENT_URI, null, null, null, null).getCount());
    assertEquals("standin1.2", cache.getStrategyColumn("standin", "1.2").fileName);
    assertTrue(DynamicStrategy.getCacheFile("standin", "1.2").isFile());
  }

  @Test
  public void proxyRelaysAndRecordsThePage() throws Exception {
    String pageUrl = server.baseUrl() + "api/v1/play/1";
    startDownload(pageUrl);

    String body = get(pageUrl, ProxySettings.getLocalHttpHost().getPort());

    // the WebView gets the page rewritten by the rule, the cache keeps it as sent
    assertTrue(body, body.contains("<audio id=\"player\" autoplay"));
    WebDownloadCacheManager cache = WebDownloadCacheManager.getInstance(app);
    WebDownloadDatabaseHelper.PageColumns page = cache.getPageColumns(pageUrl);
    WebDownloadDatabaseHelper.ResourceColumns resource = cache.getResourceColumns(page, pageUrl);
    assertNotNull(resource);
    String cached = new String(com.brarofen.p4.webdownload.PhoenixCachedHttpResponse
        .readCacheFile(resource.getCacheFile(page.dir)).array(), "UTF-8");
    assertTrue(cached.startsWith("HTTP/1.1 200 OK"));
    assertTrue(cached.contains("<audio id=\"player\" src="));
  }

  @Test
  public void cachedPageIsServedWithTheSiteDown() throws Exception {
    final String pageUrl = server.baseUrl() + "api/v1/play/2";
    startDownload(pageUrl);
    get(pageUrl, ProxySettings.getLocalHttpHost().getPort());
    server.stop();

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
    awaitTrue(() -> started[0] && started[1]);

    String body = get(pageUrl, ProxySettings.getSecondaryHttpHost().getPort());
    assertTrue(body, body.contains("<audio id=\"player\" autoplay"));
  }

  // An update of the page's rules from an older minor version keeps their row; from the
  // version served, nothing comes (304).
  @Test
  public void aMinorRulesUpdateKeepsTheirRow() throws Exception {
    final String pageUrl = server.baseUrl() + "api/v1/play/4";
    WebDownloadCacheManager cache = WebDownloadCacheManager.getInstance(app);
    long id = cache.insertStrategy("standin", "standin1.1", "1.1");
    WebDownloadDatabaseHelper.StrategyColumn updated = off(() -> StrategyManager
        .fetchStrategyFromUrl(app, pageUrl, StrategyManager.buildUpdateUrl(pageUrl, "1.1")));
    assertEquals(id, updated.id);
    assertEquals("1.2", cache.getStrategyColumn("standin", "1.2").version);
    assertEquals(1, StrategyManager.loadStrategy(app, "standin", "1.2")
        .getUrlRuleIndexInStrategy(pageUrl));
    assertNull(off(() -> StrategyManager
        .fetchStrategyFromUrl(app, pageUrl, StrategyManager.buildUpdateUrl(pageUrl, "1.2"))));
  }

  // A page recorded under older rules whose newer rules file is lost gets no strategy, no crash.
  @Test
  public void aLostRulesFileGivesNoStrategy() throws Exception {
    String pageUrl = server.baseUrl() + "api/v1/play/6";
    startDownload(pageUrl);
    get(pageUrl, ProxySettings.getLocalHttpHost().getPort());
    final WebDownloadCacheManager cache = WebDownloadCacheManager.getInstance(app);
    final WebDownloadDatabaseHelper.PageColumns page = cache.getPageColumns(pageUrl);
    page.strategyVersion = "1.1";
    assertTrue(DynamicStrategy.getCacheFile("standin", "1.2").delete());
    assertNull(off(() -> StrategyManager.updateStrategy(app, page,
        cache.getStrategyColumn("standin", "1.2"))));
  }

  /** Enqueues a MUSIC page as the service's binder does, and waits for its worker. */
  private void startDownload(String pageUrl) throws Exception {
    manager = new MediaDownloadManager(app);
    final WebDownloadPage page = new WebDownloadPage(pageUrl, WebDownloadType.MUSIC);
    off(() -> {
      manager.enqueue(page);
      return null;
    });
    worker(null);
  }

  /** The manager's running page worker, once it is another than the one before. */
  private WebDownloadWorkerBase worker(final WebDownloadWorkerBase before) throws Exception {
    final Set<AudioCacheHandler> handlers = ReflectionHelpers.getField(
        ReflectionHelpers.getField(manager, "downloaderPool"), "downloaders");
    final WebDownloadWorkerBase[] worker = new WebDownloadWorkerBase[1];
    awaitTrue(() -> {
      for (AudioCacheHandler handler : handlers) {
        worker[0] = handler.downloadWorker;
      }
      return worker[0] != null && worker[0] != before;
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
}
