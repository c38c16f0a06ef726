package com.brarofen.plugin.walkman.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brarofen.plugin.walkman.TestPlatform;
import com.brarofen.plugin.walkman.aidl.IWalkmanObserver;
import com.brarofen.plugin.walkman.aidl.IWalkmanService;
import com.brarofen.plugin.walkman.controller.PlayMode;
import com.brarofen.plugin.walkman.controller.Reason;
import com.brarofen.plugin.walkman.controller.State;
import com.brarofen.plugin.walkman.model.Album;
import com.brarofen.plugin.walkman.model.Song;
import com.brarofen.plugin.walkman.model.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/** The player service through its binder: W2-W8 and W15-W16 against the stand-in's songs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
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
    TestPlatform.install();
    controller = Robolectric.buildService(WalkmanService.class).create();
    service = IWalkmanService.Stub.asInterface(
        controller.get().onBind(new Intent("com.brarofen.player.walkman")));
    service.registerObserver(observer);
  }

  @After
  public void tearDown() throws Exception {
    if (service.getState() != State.OFF) {
      events.clear();
      service.release();
      await("release");
    }
    shadowOf(Looper.getMainLooper()).idle();
    controller.destroy();
    shadowOf(Looper.getMainLooper()).idle();
    server.stop();
  }

  /** Forgets the events so far, so await() sees only what follows. */
  private void mark() {
    events.clear();
  }

  /** Runs the main looper and the clock until the event came. */
  private void await(String event) throws InterruptedException {
    for (int i = 0; i < 300; i++) {
      if (events.contains(event)) {
        return;
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(5);
    }
    fail("no " + event + " in " + events);
  }

  private Album album(int n) {
    return TestPlatform.album("42", "SCENE", n, songUrl);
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
}
