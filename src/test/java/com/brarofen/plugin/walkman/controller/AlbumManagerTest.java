package com.brarofen.plugin.walkman.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brarofen.plugin.walkman.TestPlatform;
import com.brarofen.plugin.walkman.model.Song;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

/** The play modes, the random blocks, failure marking and the saved state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumManagerTest {

  private AlbumManager manager;

  @Before
  public void setUp() {
    TestPlatform.install();
    manager = new AlbumManager(RuntimeEnvironment.getApplication());
  }

  private String key(Song song) {
    return song == null ? null : song.songBase.clientKey;
  }

  @Test
  public void listStopsAtTheEndLoopWrapsSingleLoopStays() {
    manager.setPlayMode(PlayMode.LIST);
    manager.setAlbum(TestPlatform.album("a", "SCENE", 3, "http://x/"));
    manager.setIndex(1);
    assertEquals("3", key(manager.next()));
    assertNull(manager.next());
    assertEquals(0, manager.getIndex());

    manager.setPlayMode(PlayMode.LIST_LOOP);
    manager.setIndex(2);
    assertEquals("1", key(manager.next()));

    manager.setPlayMode(PlayMode.SINGLE_LOOP);
    assertEquals("1", key(manager.next()));
    // the user's next moves on whatever the mode
    assertEquals("2", key(manager.forceNext()));
    assertEquals("1", key(manager.previous()));
  }

  @Test
  public void randomPlaysEverySongOncePerBlock() {
    manager.setPlayMode(PlayMode.RANDOM);
    manager.setAlbum(TestPlatform.album("a", "SCENE", 5, "http://x/"));
    for (int block = 0; block < 3; block++) {
      Set<String> seen = new HashSet<String>();
      seen.add(key(manager.getCurrentSong()));
      for (int i = 0; i < 4; i++) {
        seen.add(key(manager.next()));
      }
      assertEquals(5, seen.size());
      manager.next();
    }
  }

  @Test
  public void allFailedOnlyWhenEverySongWasMarked() {
    manager.setAlbum(TestPlatform.album("a", "SCENE", 2, "http://x/"));
    manager.markPlayed();
    assertFalse(manager.isAllPlayed());
    manager.forceNext();
    manager.markPlayed();
    assertTrue(manager.isAllPlayed());
    manager.unmarkPlayed();
    assertFalse(manager.isAllPlayed());
  }

  @Test
  public void albumIndexAndModeAreRestored() {
    manager.setAlbum(TestPlatform.album("k", "SCENE", 4, "http://x/"));
    manager.setIndex(2);
    manager.setPlayMode(PlayMode.SINGLE_LOOP);

    AlbumManager restored = new AlbumManager(RuntimeEnvironment.getApplication());
    assertEquals("k", restored.getAlbum().clientKey);
    assertEquals(2, restored.getIndex());
    assertEquals(PlayMode.SINGLE_LOOP, restored.getPlayMode());
    assertEquals("3", key(restored.getCurrentSong()));
  }
}
