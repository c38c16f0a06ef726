package com.brarofen.plugin.walkman;

import android.content.Context;
import android.content.res.Resources;

import com.brarofen.plugin.walkman.client.DataInjector;
import com.brarofen.plugin.walkman.client.ImageInjector;
import com.brarofen.plugin.walkman.client.LogInjector;
import com.brarofen.plugin.walkman.client.MusicInjector;
import com.brarofen.plugin.walkman.client.MusicWebConsumptionInjector;
import com.brarofen.plugin.walkman.client.PlatformInjector;
import com.brarofen.plugin.walkman.model.Album;
import com.brarofen.plugin.walkman.model.Song;
import com.brarofen.plugin.walkman.model.SongBase;
import com.brarofen.plugin.walkman.model.SongDetail;
import com.brarofen.plugin.walkman.model.SongSource;
import com.brarofen.plugin.walkman.model.SongSourceType;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Test scaffolding: a host with only a context, and albums of MEDIA songs. */
public class TestPlatform extends PlatformInjector {

  public boolean flowHint = true;

  public static TestPlatform install() {
    TestPlatform platform = new TestPlatform();
    com.brarofen.plugin.walkman.client.PlatformInjectorContainer.setInjector(platform);
    return platform;
  }

  /** An album of n songs with keys "1".."n", each with one MEDIA source at baseUrl + key. */
  public static Album album(String key, String type, int n, String baseUrl) {
    List<Song> songs = new ArrayList<Song>();
    for (int i = 1; i <= n; i++) {
      List<SongSource> sources = new ArrayList<SongSource>();
      sources.add(new SongSource(SongSourceType.MEDIA, baseUrl + i, baseUrl + i, null, "p"));
      songs.add(new Song(new SongBase("song " + i, null, null, "test", String.valueOf(i), 0, null,
          sources), new SongDetail()));
    }
    return new Album("album " + key, null, null, null, songs, "test", key, type, null, null);
  }

  @Override public Resources getResources() { return getContext().getResources(); }
  @Override public String getAppName() { return "test"; }
  @Override public String getVersionName() { return "1"; }
  @Override public String getChannel() { return "test"; }
  @Override public void initPlatform() { }
  @Override public void destroy() { }
  @Override public boolean isPersistenceEnabled() { return true; }
  @Override public boolean isFlowHintEnabled() { return flowHint; }
  @Override public boolean isUncaughtHandlerEnabled() { return false; }
  @Override public String getDownloadedPath(String songKey) { return null; }
  @Override public MusicWebConsumptionInjector getWebConsumptionInjector() { return null; }
  @Override public ImageInjector getImageInjector() { return null; }
  @Override public LogInjector getLogInjector() { return null; }
  @Override public MusicInjector getMusicInjector() { return null; }
  @Override public DataInjector getDataInjector() { return null; }
  @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
}
