package com.brarofen.musicx.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.brarofen.musicx.Host;
import com.brarofen.base.services.AlarmService;
import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.model.SceneListWrapper;
import com.brarofen.musicx.model.ScenePlaylist;
import com.brarofen.musicx.model.Song;
import com.brarofen.musicx.receiver.HeadsetReceiver;
import com.brarofen.musicx.receiver.ReceiverMonitor;
import com.brarofen.musicx.ui.view.SceneVerticalScrollView;
import com.brarofen.musicx.ui.OksActivity;
import com.brarofen.plugin.walkman.controller.State;
import app.core.AppSettings;
import app.core.GsonHolder;
import app.core.SyncCheckScheduler;
import app.core.TagsManager;
import standin.StandInServer;

/** The play scene through the app's own start with the stand-in server running. */
@RunWith(RobolectricTestRunner.class)
public class PlaySceneFragmentTest {

  private StandInServer server;

  @Before
  public void startServer() throws Exception {
    server = StandInServer.start(0);
    // Each test has a new Application: the process-wide network monitor registers on it anew and
    // the settings are read from its preferences.
    forget(ReceiverMonitor.class, "instance");
    forget(AppSettings.class, "prefs");
  }

  private static void forget(Class<?> owner, String name) throws Exception {
    Field field = owner.getDeclaredField(name);
    field.setAccessible(true);
    field.set(null, null);
  }

  @After
  public void stopServer() {
    server.stop();
  }

  private static OksActivity launch() throws InterruptedException {
    return launch(null);
  }

  private static OksActivity launch(Intent intent) throws InterruptedException {
    OksActivity activity = Robolectric.buildActivity(OksActivity.class, intent).setup().get();
    settle();
    return activity;
  }

  private static void settle() throws InterruptedException {
    for (int i = 0; i < 30; i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
    }
  }

  private static View find(View view, String text) {
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
      return view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** Keeps the stand-in's song in the database as liked and downloaded, as the app stores one. */
  private void storeLikedDownloadedSong(final long id) throws Exception {
    final Song song = GsonHolder.getGson().fromJson(new InputStreamReader(
        new URL(server.baseUrl() + "api/v1/music/songs/" + id).openStream(), "UTF-8"), Song.class);
    final File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), id + ".mp3");
    assertTrue(file.createNewFile());
    Thread writer = new Thread() {
      @Override
      public void run() {
        OksApp.getDBManager().updateSongFlags(song, true, false);
        OksApp.getDBManager().updateSongPath(id, file.getPath());
      }
    };
    writer.start();
    writer.join();
  }

  /** Makes the given network type (ConnectivityManager.TYPE_*, or -1 for none) the active one. */
  private static void network(int type) {
    Context app = RuntimeEnvironment.getApplication();
    Host.network(type);
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    ShadowLooper.idleMainLooper();
  }

  private static String string(int id) {
    return RuntimeEnvironment.getApplication().getString(id);
  }

  private static Fragment top(OksActivity activity) {
    activity.getFragmentManager().executePendingTransactions();
    return activity.getFragmentManager().findFragmentById(android.R.id.content);
  }

  private static List<String> texts(View view, List<String> out) {
    if (view.getVisibility() == View.VISIBLE) {
      if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
        out.add(((TextView) view).getText().toString());
      }
      if (view instanceof ViewGroup) {
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
          texts(((ViewGroup) view).getChildAt(i), out);
        }
      }
    }
    return out;
  }

  /** After the splash the cards show the stand-in's scenes. */
  @Test
  public void launchShowsTheStandInScenesAsCards() throws Exception {
    OksActivity activity = launch();
    PlaySceneFragment fragment = (PlaySceneFragment) top(activity);
    List<String> shown = texts(PlaySceneFragment.getViewPager(fragment), new ArrayList<String>());
    assertTrue(shown.toString(), shown.contains("A calm start to the day"));
    assertTrue(shown.toString(), shown.contains("Quiet songs for late hours"));
  }

  /** Swiping to the next scene hands its playlist to the player after the delay. */
  @Test
  public void swipeToNextScenePlaysItsPlaylist() throws Exception {
    OksActivity activity = launch();
    PlaySceneFragment fragment = (PlaySceneFragment) top(activity);
    long first = OksApp.getScenePlayController().getSceneList().getCurrentPlaylist().id;
    PlaySceneFragment.getViewPager(fragment).setCurrentItem(1);
    ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
    settle();
    long next = OksApp.getScenePlayController().getSceneList().getCurrentPlaylist().id;
    assertTrue(first != next);
    assertEquals(next, OksApp.getWalkmanManager().getCurrentAlbum().getId());
  }

  /** The title bar's settings button opens the Settings page. */
  @Test
  public void settingsButtonOpensSettings() throws Exception {
    OksActivity activity = launch();
    PlaySceneFragment fragment = (PlaySceneFragment) top(activity);
    PlaySceneFragment.getTitleView(fragment).getSettingsButton().performClick();
    settle();
    assertTrue(String.valueOf(top(activity)), top(activity) instanceof SettingFragment);
  }

  /** A failed first fetch on Wi-Fi shows the no-scene view; "request again" loads the scenes. */
  @Test
  public void failedFetchShowsRequestAgainWhichLoadsTheScenes() throws Exception {
    network(ConnectivityManager.TYPE_WIFI);
    String api = System.getProperty("musicx.api.url");
    System.setProperty("musicx.api.url", "http://127.0.0.1:1/api/v1/");
    OksActivity activity = launch();
    View root = top(activity).getView();
    List<String> shown = texts(root, new ArrayList<String>());
    assertTrue(shown.toString(), shown.contains(string(R.string.non_scene_request_again)));
    System.setProperty("musicx.api.url", api);
    root.findViewById(R.id.non_scene_btn1).performClick();
    settle();
    assertEquals(View.GONE, ((View) root.findViewById(R.id.non_scene_text).getParent()).getVisibility());
    assertTrue(texts(root, new ArrayList<String>()).contains("A calm start to the day"));
  }

  /**
   * On mobile data the no-scene view offers Wi-Fi settings and play over mobile data; with no
   * network, network settings and offline music.
   */
  @Test
  public void noSceneViewFollowsTheNetwork() throws Exception {
    System.setProperty("musicx.api.url", "http://127.0.0.1:1/api/v1/");
    OksActivity activity = launch();
    View root = top(activity).getView();
    TextView first = (TextView) root.findViewById(R.id.non_scene_btn1);
    TextView second = (TextView) root.findViewById(R.id.non_scene_btn2);
    assertEquals(string(R.string.music_non_scene_search_wifi), first.getText().toString());
    first.performClick();
    assertEquals("android.settings.WIFI_SETTINGS",
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    second.performClick();
    assertTrue(AppSettings.FeatureSwitch2.isPlayWithTrafficEnabled());
    assertEquals(string(R.string.non_scene_play_with_traffic_enabled), second.getText().toString());
    network(-1);
    assertEquals(string(R.string.music_non_scene_net_setting), first.getText().toString());
    assertEquals(string(R.string.music_non_scene_offline_off), second.getText().toString());
  }

  /** The screen a headset plug opens, through the receiver's navigation. */
  private static OksActivity launchFromHeadset() throws InterruptedException {
    Context app = RuntimeEnvironment.getApplication();
    new HeadsetReceiver().onReceive(app, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
    OksActivity activity = launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    assertNotNull(activity.findViewById(R.id.count_down_view));
    return activity;
  }

  /** A headset plug opens the scene with a count-down; at its end the scene plays. */
  @Test
  public void headsetCountDownEndsInPlayback() throws Exception {
    OksActivity activity = launchFromHeadset();
    ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
    settle();
    assertNull(activity.findViewById(R.id.count_down_view));
    assertEquals(OksApp.getScenePlayController().getSceneList().getCurrentPlaylist().id,
        OksApp.getWalkmanManager().getCurrentAlbum().getId());
  }

  /** Cancelling the count-down plays nothing and closes the screen. */
  @Test
  public void headsetCountDownCancelClosesTheScreen() throws Exception {
    OksActivity activity = launchFromHeadset();
    activity.findViewById(R.id.cancel_btn).performClick();
    ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
    settle();
    assertTrue(activity.isFinishing());
    assertNull(OksApp.getWalkmanManager().getCurrentAlbum());
  }

  /** The controller follows the player's song: like and dislike flip it, next skips it. */
  @Test
  @Config(shadows = Host.IdleMediaPlayer.class)
  public void controllerLikesAndSkipsThePlayingSong() throws Exception {
    Host.bindPlayer();
    OksActivity activity = launch();
    View controller = PlaySceneFragment.getControllerView((PlaySceneFragment) top(activity));
    assertEquals("1", OksApp.getWalkmanManager().getSnapshot().songId);
    ImageView like = (ImageView) controller.findViewById(R.id.like_button);
    like.performClick();
    settle();
    assertTrue(OksApp.getSettingsManager().isLiked(1));
    assertEquals(R.drawable.music_btn_liked, shadowOf(like.getDrawable()).getCreatedFromResId());
    like.performClick();
    settle();
    assertFalse(OksApp.getSettingsManager().isLiked(1));
    assertEquals(R.drawable.music_like_button, shadowOf(like.getDrawable()).getCreatedFromResId());
    controller.findViewById(R.id.next_button).performClick();
    settle();
    assertEquals("2", OksApp.getWalkmanManager().getSnapshot().songId);
  }

  /** The controller shows while the card plays; play pauses and resumes; progress and buffer. */
  @Test
  @Config(shadows = Host.IdleMediaPlayer.class)
  public void controllerPausesResumesAndShowsProgress() throws Exception {
    Host.bindPlayer();
    OksActivity activity = launch();
    View controller = PlaySceneFragment.getControllerView((PlaySceneFragment) top(activity));
    ImageView play = (ImageView) controller.findViewById(R.id.play_button);
    ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
    settle();
    ProgressBar bar = (ProgressBar) controller.findViewById(R.id.song_progress);
    assertTrue(bar.getProgress() > 0);
    assertEquals(9000, bar.getSecondaryProgress());
    // the shared controller shows over the card whose playlist plays
    assertEquals(View.VISIBLE, controller.getVisibility());
    assertEquals(R.drawable.music_pause_button, shadowOf(play.getDrawable()).getCreatedFromResId());
    play.performClick();
    settle();
    assertEquals(State.PAUSE, OksApp.getWalkmanManager().getState());
    assertEquals(R.drawable.music_play_button, shadowOf(play.getDrawable()).getCreatedFromResId());
    play.performClick();
    settle();
    assertEquals(State.PLAYING, OksApp.getWalkmanManager().getState());
  }

  /**
   * The arrow opens the scene info (top), back the card, the song title the song's cover;
   * there a tap at Browse's place opens the web song's page.
   */
  @Test
  @Config(shadows = Host.IdleMediaPlayer.class)
  public void verticalScrollShowsSceneInfoCardAndCover() throws Exception {
    Host.bindPlayer();
    OksActivity activity = launch();
    PlaySceneFragment fragment = (PlaySceneFragment) top(activity);
    SceneVerticalScrollView scroll = PlaySceneFragment.getVerticalScrollView(fragment);
    PlaySceneFragment.getTitleView(fragment).getArrowImage().performClick();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals(SceneVerticalScrollView.Position.TOP, scroll.getCurrentPosition());
    assertTrue(texts(scroll.findViewById(R.id.scene_info_layout), new ArrayList<String>())
        .contains("Good morning"));
    activity.onBackPressed();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals(SceneVerticalScrollView.Position.MID, scroll.getCurrentPosition());
    find(PlaySceneFragment.getViewPager(fragment), "First Light").performClick();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals(SceneVerticalScrollView.Position.BOTTOM, scroll.getCurrentPosition());
    assertTrue(((ViewGroup) scroll.findViewById(R.id.web_layout)).getChildAt(0) instanceof ImageView);
    for (int i = 0; i < 2; i++) { // song 5 plays from its web page
      PlaySceneFragment.getControllerView(fragment).findViewById(R.id.next_button).performClick();
      settle();
    }
    int[] at = new int[2];
    scroll.findViewById(R.id.btn_browse).getLocationInWindow(at);
    long time = android.os.SystemClock.uptimeMillis();
    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      activity.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + 10, at[1] + 10, 0));
    }
    ShadowLooper.idleMainLooper();
    assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString()
        .startsWith(server.baseUrl() + "api/v1/play/5"));
  }

  /** Started with no network, the scene has nothing to show; Wi-Fi coming up fetches the scenes. */
  @Test
  public void wifiComingUpFetchesTheScenes() throws Exception {
    // No network: the server cannot be reached.
    String api = System.getProperty("musicx.api.url");
    System.setProperty("musicx.api.url", "http://127.0.0.1:1/api/v1/");
    network(-1);
    OksActivity activity = launch();
    View root = top(activity).getView();
    assertTrue(texts(root, new ArrayList<String>()).contains(string(R.string.non_scene_no_net_text)));
    System.setProperty("musicx.api.url", api);
    network(ConnectivityManager.TYPE_WIFI);
    settle();
    List<String> shown = texts(root, new ArrayList<String>());
    assertTrue(shown.toString(), shown.contains("A calm start to the day")
        && !shown.contains(string(R.string.non_scene_wifi_text)));
    assertEquals(101L, OksApp.getWalkmanManager().getCurrentAlbum().getId());
  }

  /**
   * Losing Wi-Fi while playing queues the like and local scenes built from the database
   * (prompted); the next song change promotes them.
   */
  @Test
  @Config(shadows = Host.IdleMediaPlayer.class)
  public void networkLossFallsBackToLikeAndLocalScenes() throws Exception {
    storeLikedDownloadedSong(5);
    network(ConnectivityManager.TYPE_WIFI);
    Host.bindPlayer();
    OksActivity activity = launch();
    PlaySceneFragment fragment = (PlaySceneFragment) top(activity);
    network(-1);
    settle();
    assertTrue(texts(PlaySceneFragment.getTitleView(fragment), new ArrayList<String>())
        .contains(string(R.string.prompt_pending_local)));
    PlaySceneFragment.getControllerView(fragment).findViewById(R.id.next_button).performClick();
    settle();
    assertEquals(-2L, OksApp.getWalkmanManager().getCurrentAlbum().getId());
    List<String> cards = texts(PlaySceneFragment.getViewPager(fragment), new ArrayList<String>());
    assertTrue(cards.toString(), cards.contains(string(R.string.my_liked_songs))
        && cards.contains(string(R.string.my_local_fm)) && !cards.contains("Good morning"));
  }

  /**
   * On Wi-Fi the two songs liked on the controller are downloaded by the next alarm round
   * and listed on Debug's like list; without network the like scene plays them.
   */
  @Test
  @Config(shadows = Host.IdleMediaPlayer.class)
  public void likedSongsAreDownloadedByTheAlarmAndPlayedWithoutNetwork() throws Exception {
    network(ConnectivityManager.TYPE_WIFI);
    Host.freeStorage();
    Host.bindPlayer();
    OksActivity activity = launch();
    PlaySceneFragment fragment = (PlaySceneFragment) top(activity);
    View controller = PlaySceneFragment.getControllerView(fragment);
    for (View button : new View[] {controller.findViewById(R.id.like_button),
        controller.findViewById(R.id.next_button), controller.findViewById(R.id.like_button)}) {
      button.performClick();
      settle();
    }
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the start's delayed init arms the alarm
    Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
    SettingFragmentTest.waitFor(() -> OksApp.getSettingsManager().isDownloaded(1)
        && OksApp.getSettingsManager().isDownloaded(2));
    final Map<Long, String> paths = new HashMap<Long, String>();
    Thread reader = new Thread(() -> paths.putAll(OksApp.getDBManager().getSongPaths(Arrays.asList(1L, 2L))));
    reader.start();
    reader.join();
    for (long id = 1; id <= 2; id++) {
      assertArrayEquals(new URL(server.baseUrl() + "api/v1/mp3/" + id).openStream().readAllBytes(),
          Files.readAllBytes(Paths.get(paths.get(id))));
    }
    network(-1);
    controller.findViewById(R.id.next_button).performClick();
    settle();
    PlaySceneFragment.getViewPager(fragment).setCurrentItem(0);
    ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
    settle();
    assertEquals(-1L, OksApp.getWalkmanManager().getCurrentAlbum().getId());
    assertEquals(2, OksApp.getWalkmanManager().getCurrentAlbum().getSongModels().size());
    DebugFragmentTest.openDebug(activity);
    top(activity).getView().findViewById(R.id.like_list).performClick();
    final ListView likes = (ListView) top(activity).getView();
    SettingFragmentTest.waitFor(() -> likes.getAdapter().getCount() == 2);
    assertEquals(2, likes.getAdapter().getCount());
  }

  /**
   * On Wi-Fi the mobile pre-load list is fetched as well; moving to mobile data queues it
   * and the next song change makes it current, prompted as mobile play.
   */
  @Test
  @Config(shadows = Host.IdleMediaPlayer.class)
  public void mobileDataSwitchUsesThePreloadedList() throws Exception {
    network(ConnectivityManager.TYPE_WIFI);
    Host.bindPlayer();
    OksActivity activity = launch();
    // The start's refresh (10 s after its first fetch, then up to 15 s for a location) fetches the
    // scenes and the pre-load list again; the pre-load list is read once that is done.
    ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
    settle();
    PlaySceneFragment fragment = (PlaySceneFragment) top(activity);
    SceneListWrapper mobile = OksApp.getScenePlayController().getLastScene();
    assertNotNull(mobile);
    network(ConnectivityManager.TYPE_MOBILE);
    settle();
    assertSame(mobile, OksApp.getScenePlayController().getNextScene());
    PlaySceneFragment.getControllerView(fragment).findViewById(R.id.next_button).performClick();
    settle();
    assertSame(mobile, OksApp.getScenePlayController().getSceneList());
    assertTrue(texts(PlaySceneFragment.getTitleView(fragment), new ArrayList<String>())
        .contains(string(R.string.prompt_mobile_net)));
  }

  /**
   * The detail fetch completes the current scene's songs; after a tags upload the next
   * "should the scenes change" check answers yes, so the scenes are fetched again and queued.
   */
  @Test
  public void detailFetchAndSceneChangeCheck() throws Exception {
    launch();
    ScenePlaylist current = OksApp.getScenePlayController().getSceneList().getCurrentPlaylist();
    assertTrue(current.detailFetched && current.getSongCount() == 3);
    assertNull(OksApp.getScenePlayController().getNextScene());
    Thread upload = new Thread() {
      @Override
      public void run() {
        TagsManager.uploadTags();
      }
    };
    upload.start();
    upload.join();
    settle();
    ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
    settle();
    assertEquals(1, server.preferences().size());
    assertNotNull(OksApp.getScenePlayController().getNextScene());
  }

  /** While the sleep timer runs, the settings page shows its remaining time, ticking. */
  @Test
  public void sleepTimerRemainingTimeIsShown() throws Exception {
    OksActivity activity = launch();
    PlaySceneFragment.getTitleView((PlaySceneFragment) top(activity)).getSettingsButton().performClick();
    settle();
    OksApp.getSleepTimer().scheduleShutdown(15 * 60 * 1000L);
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    View row = top(activity).getView().findViewById(R.id.shutdown_timer_layout);
    assertTrue(texts(row, new ArrayList<String>()).toString(),
        texts(row, new ArrayList<String>()).contains("14:58"));
  }

  /** The sync check fetches the scene song cache (cache/songs) and keeps its songs as the pack. */
  @Test
  public void syncCheckKeepsTheSceneSongCache() throws Exception {
    launch();
    // Offline music on, on a device with little internal space (the song cache goes external).
    AppSettings.DownloadSetting.setPreDownloadEnabled(true);
    AppSettings.setUserExternalStorageForCache(true);
    SyncCheckScheduler.runCheck();
    settle();
    assertTrue(AppSettings.DownloadSetting.getLastCacheSceneJson().contains("\"version\":2"));
    final List<Long> packed = new ArrayList<Long>();
    Thread reader = new Thread() {
      @Override
      public void run() {
        packed.addAll(OksApp.getDBManager().getPackSongIds());
      }
    };
    reader.start();
    reader.join();
    assertEquals(new HashSet<Long>(Arrays.asList(1L, 3L, 5L, 7L)), new HashSet<Long>(packed));
  }
}
