package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.navigation.NavigationManager;
import com.brarofen.musicx.manager.navigation.NavigationParams;
import com.brarofen.musicx.model.ScenePlaylist;
import com.brarofen.musicx.Host;
import com.brarofen.musicx.service.background.BackgroundService;
import com.brarofen.musicx.ui.OksActivity;
import com.brarofen.musicx.ui.fragment.PlaySceneFragment;
import com.brarofen.p4.webdownload.util.ProxySettings;
import com.brarofen.plugin.walkman.aidl.IWalkmanService;
import com.brarofen.plugin.walkman.controller.State;
import com.brarofen.plugin.walkman.core.WalkmanService;
import com.brarofen.plugin.walkman.model.SongSourceType;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/**
 * The player as the app joins it, with the stand-in server: the app's connect at start, a
 * song's web page giving its audio through the JS bridge and the page list of the player's web
 * view, the sleep timer and auto-play on headset plug.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WalkmanManagerTest.PageWebView.class, Host.IdleMediaPlayer.class})
public class WalkmanManagerTest {

  /** Records the web views that load a page and every url they load. */
  @Implements(WebView.class)
  public static class PageWebView extends ShadowWebView {
    static final List<String> loaded = new CopyOnWriteArrayList<String>();
    static volatile WebView pageView;
    @RealObject WebView real;

    @Implementation
    @Override
    protected void loadUrl(String url) {
      super.loadUrl(url);
      loaded.add(url);
      if (url.startsWith("http")) {
        pageView = real;
      }
    }
  }

  private final List<DataSource> dataSources = new CopyOnWriteArrayList<DataSource>();
  private StandInServer server;
  private Application app;
  private ServiceController<WalkmanService> controller;
  private IWalkmanService service;

  @Before
  public void setUp() throws Exception {
    server = StandInServer.start(0);
    PageWebView.loaded.clear();
    PageWebView.pageView = null;
    dataSources.clear();
    controller = Host.bindPlayer(dataSource -> {
      dataSources.add(dataSource);
      return new ShadowMediaPlayer.MediaInfo(20 * 60000, 0);
    });
    app = RuntimeEnvironment.getApplication();
    service = IWalkmanService.Stub.asInterface(controller.get().onBind(null));
  }

  @After
  public void tearDown() throws Exception {
    if (service.getState() != State.OFF) {
      service.release();
      waitFor(() -> service.getState() == State.OFF);
    }
    controller.destroy();
    shadowOf(Looper.getMainLooper()).idle();
    server.stop();
  }

  private static void waitFor(Callable<Boolean> done) throws Exception {
    for (int i = 0; i < 300 && !done.call(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(10);
    }
    assertTrue("timed out", done.call());
  }

  /** Plays the stand-in's first scene (as the app's parser reads it) from index through the app. */
  private void play(int index) throws Exception {
    JsonArray scenes = JsonParser.parseString(get(server.baseUrl() + "api/v1/scenes", 0))
        .getAsJsonArray();
    ScenePlaylist scene = GsonHolder.getGson().fromJson(scenes.get(0), ScenePlaylist.class);
    OksApp.getWalkmanManager().playAlbum(scene, index, null);
    waitFor(() -> service.getState() == State.PLAYING || PageWebView.pageView != null);
  }

  @Test
  public void appConnectsAtStartAndFollowsThePlayer() throws Exception {
    // built by its first caller, the manager binds to the player service
    WalkmanManager manager = OksApp.getWalkmanManager();
    play(0);
    waitFor(() -> manager.getState() == State.PLAYING);
    assertEquals(service.getDataControl().getCurrentAlbum().clientKey,
        String.valueOf(manager.getCurrentAlbum().getId()));
    assertEquals(service.getDataControl().getCurrentSong().songBase.clientKey,
        manager.getSnapshot().songId);
    manager.pause();
    waitFor(() -> service.getState() == State.PAUSE && manager.getState() == State.PAUSE);
  }

  @Test
  public void webSourcePlaysTheAudioItsPageReports() throws Exception {
    // songs from index 2 on are played from their web page first
    play(2);
    String pageUrl = PageWebView.loaded.get(PageWebView.loaded.size() - 1);
    assertTrue(pageUrl, pageUrl.startsWith(server.baseUrl() + "api/v1/play/"));
    // the page is on the offline list while the player's web view loads it
    WebCacheManager pages = WebCacheManager.getInstance(app);
    assertEquals(pageUrl, pages.getPageUrl());

    // what the web view does: load the page through the proxy and run its bridge call
    String page = get(pageUrl, ProxySettings.getSecondaryHttpHost().getPort());
    Matcher found = Pattern.compile("callHandler\\('onmediafound', JSON.stringify\\((\\{.*?\\})\\)")
        .matcher(page);
    assertTrue(page, found.find());
    Object bridge = shadowOf(PageWebView.pageView).getJavascriptInterface("_WebViewJavascriptBridge");
    Method fromJs = bridge.getClass().getMethod("_handleMessageFromJs", String.class, String.class,
        String.class, String.class, String.class);
    fromJs.setAccessible(true);
    fromJs.invoke(bridge, found.group(1), null, null, "js_cb_1", "onmediafound");

    waitFor(() -> service.getState() == State.PLAYING
        && service.getDataControl().getCurrentTrack().sourceType == SongSourceType.WEB);
    assertTrue(dataSources.contains(DataSource.toDataSource(server.baseUrl() + "api/v1/mp3/"
        + pageUrl.replaceAll(".*/play/(\\d+).*", "$1"))));
    waitFor(() -> PageWebView.loaded.toString().contains("onplay"));
    assertNull(pages.getPageUrl());
  }

  private static String get(String url, int proxyPort) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(proxyPort == 0
        ? Proxy.NO_PROXY : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", proxyPort)));
    connection.setReadTimeout(10000);
    InputStream in = connection.getInputStream();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) > 0; ) {
      out.write(buffer, 0, n);
    }
    in.close();
    return out.toString("UTF-8");
  }

  // On the launched app, the notification's like likes the playing song and then takes
  // the like back; its button shows each state.
  @Test
  public void notificationLikeThenUnlikeChangesThePlayingSong() throws Exception {
    Host.network(ConnectivityManager.TYPE_WIFI);
    Robolectric.buildActivity(OksActivity.class).setup();
    waitFor(() -> service.getState() == State.PLAYING);
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    waitFor(() -> shadowOf(notifications).getNotification(47) != null);
    long songId = Long.parseLong(service.getDataControl().getCurrentSong().songBase.clientKey);
    for (boolean liked : new boolean[] {true, false}) {
      shadowOf(notifications).getNotification(47).contentView.apply(app, null)
          .findViewById(R.id.walkman_linecontrol_like_btn).performClick();
      waitFor(() -> OksApp.getSettingsManager().isLiked(songId) == liked
          && shadowOf(((ImageView) shadowOf(notifications).getNotification(47).contentView
              .apply(app, null).findViewById(R.id.walkman_linecontrol_like_btn)).getDrawable())
              .getCreatedFromResId() == (liked ? R.drawable.music_btn_liked : R.drawable.music_like_button));
    }
  }

  @Test
  public void sleepTimerEndsPlaybackWhenTheSongIsOver() throws Exception {
    play(0);
    Activity timerPage = Robolectric.buildActivity(OksActivity.class, NavigationManager.createIntent(
        app, NavigationManager.PageName.SHUTDOWN_TIMER,
        NavigationParams.builder().setAddToBackStack(true).build())).setup().get();
    timerPage.getFragmentManager().executePendingTransactions();
    ListView list = (ListView) timerPage.findViewById(com.brarofen.musicx.R.id.shutdown_timer_listView);
    list.measure(0, 0);
    list.layout(0, 0, 480, 800);
    // 15 minutes; the song lasts 20
    list.getChildAt(1).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MINUTES);
    assertEquals(State.PLAYING, service.getState());
    shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.MINUTES);
    waitFor(() -> service.getState() == State.OFF);
    assertTrue(timerPage.isFinishing());
  }

  @Test
  public void headsetPlugOpensThePlaySceneWhenTheSettingIsOn() throws Exception {
    // the setting is on by default: the app's delayed init starts the "headset_plug" runner, whose
    // host Android then starts
    assertTrue(AppSettings.FeatureSwitch2.isAutoPlayEnabled());
    shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
    Intent create = null;
    for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
      create = "CREATE".equals(started.getAction()) ? started : create;
    }
    Robolectric.buildService(BackgroundService.class, create).create().startCommand(0, 1);

    app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
    shadowOf(Looper.getMainLooper()).idle();
    // the play scene opens with its count-down to playback
    Activity scene = Robolectric.buildActivity(OksActivity.class,
        shadowOf(app).getNextStartedActivity()).setup().get();
    scene.getFragmentManager().executePendingTransactions();
    Fragment top = scene.getFragmentManager().findFragmentById(android.R.id.content);
    assertTrue(top instanceof PlaySceneFragment);
    assertTrue(top.getArguments().getBoolean("key_from_receiver"));
  }
}
