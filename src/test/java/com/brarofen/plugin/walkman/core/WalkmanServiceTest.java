package com.brarofen.plugin.walkman.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.content.Intent;
import android.os.Looper;

import com.brarofen.base.utils.Preferences;
import com.brarofen.musicx.Host;
import com.brarofen.plugin.walkman.client.PlatformInjectorContainer;
import com.brarofen.plugin.walkman.model.SongBase;
import com.brarofen.plugin.walkman.model.SongDetail;
import com.brarofen.plugin.walkman.model.SongSource;
import com.brarofen.plugin.walkman.model.SongSourceType;
import com.brarofen.plugin.walkman.aidl.ILikeListener;
import com.brarofen.plugin.walkman.aidl.ILikeManager;
import com.brarofen.plugin.walkman.aidl.IWalkmanObserver;
import com.brarofen.plugin.walkman.client.WalkmanClientContainer;
import com.brarofen.plugin.walkman.client.WalkmanDialogActivity;
import com.brarofen.plugin.walkman.controller.WalkmanConfig;
import com.brarofen.plugin.walkman.aidl.IWalkmanService;
import com.brarofen.plugin.walkman.controller.PlayMode;
import com.brarofen.plugin.walkman.controller.Reason;
import com.brarofen.plugin.walkman.controller.State;
import com.brarofen.plugin.walkman.model.Album;
import com.brarofen.plugin.walkman.model.Song;
import com.brarofen.plugin.walkman.model.Track;
import com.brarofen.plugin.walkman.remote.MediaButtonReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/** The player service through its binder against the stand-in's songs, with the app's own host. */
@RunWith(RobolectricTestRunner.class)
public class WalkmanServiceTest {

  private StandInServer server;
  private String songUrl;
  private ServiceController<WalkmanService> controller;
  private IWalkmanService service;
  private final List<String> events = new CopyOnWriteArrayList<String>();

  private static String key(Song song) {
    return song == null ? "null" : song.songBase.clientKey;
  }

  /** Records the service's events as "name:songKey". */
  private final IWalkmanObserver observer = new IWalkmanObserver.Stub() {
    @Override public String getObserverId() { return "test"; }
    @Override public void onPlayerReady() { events.add("ready"); }
    @Override public void onPlayerRelease() { events.add("release"); }
    @Override public void onPreparing(Song song, int i, Reason reason) { events.add("preparing:" + key(song)); }
    @Override public void onPrepareFailed(Song song, int i) { events.add("failed:" + key(song)); }
    @Override public void onPlayStart(Song song, int i, Track track) { events.add("start:" + key(song)); }
    @Override public void onPlayOver(Song song, int i) { events.add("over:" + key(song)); }
    @Override public void onPause(Song song, int i, Reason reason) { events.add("pause:" + key(song) + ":" + reason); }
    @Override public void onStop(Song song, int i, Reason reason) { events.add("stop:" + key(song) + ":" + reason); }
    @Override public void onResume(Song song, int i, Reason reason) { events.add("resume:" + key(song)); }
    @Override public void onAlbumChanged(Album album) { events.add("album:" + (album == null ? null : album.clientKey)); }
    @Override public void onPlayModeChanged(PlayMode mode) { events.add("mode:" + mode); }
    @Override public void onProgressChanged(int position, int duration) { }
    @Override public void onBufferingProgressChanged(int percent) { }
    @Override public void onSongSwitched(Song old, int oldIndex, Song song, int index) {
      events.add("switch:" + key(old) + ">" + key(song));
    }
  };

  @Before
  public void setUp() throws Exception {
    server = StandInServer.start(0);
    songUrl = server.baseUrl() + "api/v1/mp3/";
    for (int i = 1; i <= 8; i++) {
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songUrl + i),
          new ShadowMediaPlayer.MediaInfo(3000, 0));
    }
    // OksApp (from the manifest) installed the app's PlatformInjector; forget what an earlier test stored
    assertTrue(PlatformInjectorContainer.getInjector() instanceof app.core.PlatformInjector);
    Context context = RuntimeEnvironment.getApplication();
    Preferences.getById(context, "pref_walkman_storage").edit().clear().commit();
    Preferences.getById(context, "pref_walkman_config").edit().clear().commit();
    DelegateLikeManager.getInstance().setLikeManager(null);
    controller = Robolectric.buildService(WalkmanService.class).create();
    service = IWalkmanService.Stub.asInterface(
        controller.get().onBind(new Intent("com.brarofen.player.walkman")));
    service.registerObserver(observer);
  }

  @After
  public void tearDown() throws Exception {
    if (service != null && service.getState() != State.OFF) {
      events.clear();
      service.release();
      await("release");
    }
    shadowOf(Looper.getMainLooper()).idle();
    if (controller != null) {
      controller.destroy();
    }
    shadowOf(Looper.getMainLooper()).idle();
    server.stop();
  }

  /** Forgets the events so far, so await() sees only what follows. */
  private void mark() {
    events.clear();
  }

  /** Runs the main looper and the clock until the event came. */
  private void await(String event) throws InterruptedException {
    await(event, 50);
  }

  private void await(String event, long stepMillis) throws InterruptedException {
    for (int i = 0; i < 300; i++) {
      if (events.contains(event)) {
        return;
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
      Thread.sleep(5);
    }
    fail("no " + event + " in " + events);
  }

  private Album album(int n) {
    return album("42", "SCENE", n);
  }

  /** An album of n songs with keys "1".."n", each with one MEDIA source at songUrl + key. */
  private Album album(String key, String type, int n) {
    List<Song> songs = new ArrayList<Song>();
    for (int i = 1; i <= n; i++) {
      List<SongSource> sources = new ArrayList<SongSource>();
      sources.add(new SongSource(SongSourceType.MEDIA, songUrl + i, songUrl + i, null, "p"));
      songs.add(new Song(new SongBase("song " + i, null, null, "test", String.valueOf(i), 0, null,
          sources), new SongDetail()));
    }
    return new Album("album " + key, null, null, null, songs, "test", key, type, null, null);
  }

  @Test
  public void playsAnAlbumFromAnIndex() throws Exception {
    service.playAlbum(album(3), 1);
    await("album:42");
    await("start:2");
    assertEquals(State.PLAYING, service.getState());
    assertEquals("2", key(service.getDataControl().getCurrentSong()));
  }

  @Test
  public void pauseAndResume() throws Exception {
    service.playAlbum(album(3), 0);
    await("start:1");
    mark();
    service.getPlayControl().pause();
    await("pause:1:CLIENT_EVENT");
    assertEquals(State.PAUSE, service.getState());
    mark();
    service.getPlayControl().play();
    await("resume:1");
    assertEquals(State.PLAYING, service.getState());
  }

  @Test
  public void nextAndPrevious() throws Exception {
    service.playAlbum(album(3), 0);
    await("start:1");
    mark();
    service.getPlayControl().next();
    await("switch:1>2");
    await("start:2");
    mark();
    service.getPlayControl().previous();
    await("start:1");
  }

  @Test
  public void playsOnToTheNextSongAtTheEnd() throws Exception {
    service.playAlbum(album(2), 0);
    await("start:1");
    await("over:1");
    await("start:2");
  }

  @Test
  public void aSongChosenWhileWaitingForTheBufferIsNotSkippedLater() throws Exception {
    // song 1 ends before its stream is fully buffered: the player waits 5 s for more
    service.playAlbum(album(3), 0);
    await("over:1");
    service.getPlayControl().next();
    await("start:2");
    mark();
    service.getPlayControl().pause();
    for (int i = 0; i < 140; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(5);
    }
    assertTrue(events.toString(), !events.contains("preparing:3"));
  }

  @Test
  public void stopAndRelease() throws Exception {
    service.playAlbum(album(2), 0);
    await("start:1");
    mark();
    service.getPlayControl().stop();
    await("stop:1:CLIENT_EVENT");
    assertEquals(State.IDLE, service.getState());
    mark();
    service.release();
    await("release");
    assertEquals(State.OFF, service.getState());
  }

  @Test
  public void seeksInSeconds() throws Exception {
    service.playAlbum(album(2), 0);
    await("start:1");
    service.getPlayControl().seekTo(2);
    for (int i = 0; i < 100 && service.getDataControl().getPosition() < 2; i++) {
      Thread.sleep(10);
    }
    assertEquals(2, service.getDataControl().getPosition());
  }

  @Test
  public void modeAndQueueEdits() throws Exception {
    service.playAlbum(album(3), 0);
    await("start:1");
    mark();
    service.getPlayControl().setPlayMode(PlayMode.SINGLE_LOOP);
    await("mode:SINGLE_LOOP");
    assertEquals(PlayMode.SINGLE_LOOP, service.getPlayControl().getPlayMode());
    service.getDataControl().enqueue(album("x", "SCENE", 4).songs.get(3));
    mark();
    service.getDataControl().playAt(3);
    await("start:4");
    assertEquals(3, service.getDataControl().getCurrentIndex());
    service.getDataControl().removeSong(0);
    for (int i = 0; i < 100 && service.getDataControl().getCurrentAlbum().songs.size() != 3; i++) {
      Thread.sleep(10);
    }
    assertEquals(3, service.getDataControl().getCurrentAlbum().songs.size());
    assertEquals("4", key(service.getDataControl().getCurrentSong()));
  }

  @Test
  public void noisyAudioPauses() throws Exception {
    service.playAlbum(album(2), 0);
    await("start:1");
    mark();
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    await("pause:1:NOISY");
  }

  @Test
  public void notificationShowsTheSongAndItsPlayButtonPauses() throws Exception {
    service.playAlbum(album(2), 0);
    await("start:1");
    NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.NOTIFICATION_SERVICE);
    Notification notification = null;
    for (int i = 0; i < 200 && notification == null; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      Thread.sleep(5);
      notification = shadowOf(nm).getNotification(47);
    }
    View view = notification.contentView.apply(RuntimeEnvironment.getApplication(), null);
    assertEquals("song 1", ((TextView) view.findViewById(
        com.brarofen.musicx.R.id.walkman_linecontrol_title_text)).getText().toString());
    mark();
    view.findViewById(com.brarofen.musicx.R.id.walkman_linecontrol_paly_btn).performClick();
    await("pause:1:CLIENT_EVENT");
  }

  @Test
  public void failedSongIsSkippedAndAllFailedStops() throws Exception {
    // song 2 never gets ready: it fails at the prepare timeout and the next one plays
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songUrl + "2"), new ShadowMediaPlayer.MediaInfo(3000, -1));
    service.playAlbum(album(3), 1);
    await("failed:2", 1000);
    await("start:3", 50);

    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songUrl + "1"), new ShadowMediaPlayer.MediaInfo(3000, -1));
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songUrl + "3"), new ShadowMediaPlayer.MediaInfo(3000, -1));
    mark();
    service.getDataControl().playAlbum(album(3), 0);
    for (int i = 0; i < 300 && !events.toString().contains(":ERROR"); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
      Thread.sleep(5);
    }
    assertTrue(events.toString(), events.get(events.size() - 1).matches("stop:\\d:ERROR"));
    assertTrue(events.containsAll(Arrays.asList("failed:1", "failed:2", "failed:3")));
    assertEquals(State.IDLE, service.getState());
  }

  /** The activity the service starts to ask its question, waited for up to 2 s. */
  private static Intent startedDialog() throws InterruptedException {
    Intent dialog = null;
    for (int i = 0; i < 100 && dialog == null; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      Thread.sleep(5);
      dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
    return dialog;
  }

  @Test
  public void asksBeforeMobileDataForNonSceneAlbums() throws Exception {
    Host.network(ConnectivityManager.TYPE_MOBILE);
    service.playAlbum(album("7", "ALBUM", 2), 0);
    await("preparing:1");
    Intent dialog = startedDialog();
    assertTrue(events.toString(), dialog != null);
    assertEquals(WalkmanDialogActivity.class.getName(), dialog.getComponent().getClassName());
    assertTrue(events.toString(), !events.contains("start:1"));
    Activity activity = Robolectric.buildActivity(WalkmanDialogActivity.class, dialog).setup().get();
    activity.findViewById(com.brarofen.musicx.R.id.phoenix_alert_dialog_positiveButton).performClick();
    await("start:1");
  }

  @Test
  public void playStillWorksAfterTheMobileDataQuestionIsCancelled() throws Exception {
    Host.network(ConnectivityManager.TYPE_MOBILE);
    service.playAlbum(album("7", "ALBUM", 2), 0);
    Intent dialog = startedDialog();
    Robolectric.buildActivity(WalkmanDialogActivity.class, dialog).setup().get()
        .findViewById(com.brarofen.musicx.R.id.phoenix_alert_dialog_negativeButton).performClick();
    service.getPlayControl().play();
    await("start:1");
  }

  @Test
  public void theMobileDataQuestionIsAnsweredAfterARotation() throws Exception {
    Host.network(ConnectivityManager.TYPE_MOBILE);
    service.playAlbum(album("7", "ALBUM", 2), 0);
    Intent dialog = startedDialog();
    Robolectric.buildActivity(WalkmanDialogActivity.class, dialog).setup().recreate().get()
        .findViewById(com.brarofen.musicx.R.id.phoenix_alert_dialog_positiveButton).performClick();
    await("start:1");
  }

  @Test
  public void noQuestionOnWifi() throws Exception {
    Host.network(ConnectivityManager.TYPE_WIFI);
    service.playAlbum(album("7", "ALBUM", 2), 0);
    await("start:1");
  }

  @Test
  public void appliesOnlineConfigAndReportsPlayStarts() throws Exception {
    service.playAlbum(album(2), 0);
    await("start:1");
    for (int i = 0; i < 200 && (WalkmanConfig.getOnReadyTimeout() != 15000
        || server.dlinkFeedback().isEmpty()); i++) {
      Thread.sleep(20);
    }
    assertEquals(15000, WalkmanConfig.getOnReadyTimeout());
    assertEquals(3, WalkmanConfig.getWalkmanConfigVersion());
    assertEquals(songUrl + "1", server.dlinkFeedback().get(0).get("uri"));
    assertEquals("true", server.dlinkFeedback().get(0).get("available"));
  }

  @Test
  public void mediaButtonsReachThePlayer() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Intent bind = new Intent("com.brarofen.player.walkman").setPackage(app.getPackageName());
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
        new ComponentName(app, WalkmanService.class), controller.get().onBind(bind));
    WalkmanClientContainer.getInstance().init(app);
    service.playAlbum(album(3), 0);
    await("start:1");
    mark();
    new MediaButtonReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
        .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
    await("start:2");
    mark();
    new MediaButtonReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
        .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
    await("pause:2:CLIENT_EVENT");
  }

  @Test
  public void notificationLikeGoesToTheHostsLikes() throws Exception {
    final List<String> likes = new CopyOnWriteArrayList<String>();
    service.setLikeManager(new ILikeManager.Stub() {
      @Override public boolean isLiked(long id) { return likes.contains("like:" + id); }
      @Override public void registerListener(ILikeListener listener) { }
      @Override public void like(long id) { likes.add("like:" + id); }
      @Override public void unlike(long id) { likes.add("unlike:" + id); }
    });
    service.playAlbum(album(2), 0);
    await("start:1");
    Application app = RuntimeEnvironment.getApplication();
    app.sendBroadcast(new Intent("action_walkman_like").setPackage(app.getPackageName()));
    for (int i = 0; i < 100 && likes.isEmpty(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      Thread.sleep(5);
    }
    assertEquals(Arrays.asList("like:1"), likes);
    app.sendBroadcast(new Intent("action_walkman_like").setPackage(app.getPackageName()));
    for (int i = 0; i < 100 && likes.size() < 2; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      Thread.sleep(5);
    }
    assertEquals(Arrays.asList("like:1", "unlike:1"), likes);
  }
}
