package com.brarofen.plugin.walkman;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.brarofen.base.utils.Preferences;
import com.brarofen.plugin.walkman.core.DelegateLikeManager;
import com.google.gson.Gson;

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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.util.EntityUtils;

/** Test scaffolding: a host for the player (context, HTTP, logs, notification ids), and albums of MEDIA songs. */
public class TestPlatform extends PlatformInjector {

  public boolean flowHint = true;

  /** Installs the host and forgets what an earlier test stored (the preferences stay cached). */
  public static TestPlatform install() {
    TestPlatform platform = new TestPlatform();
    com.brarofen.plugin.walkman.client.PlatformInjectorContainer.setInjector(platform);
    Context context = RuntimeEnvironment.getApplication();
    Preferences.getById(context, "pref_walkman_storage").edit().clear().commit();
    Preferences.getById(context, "pref_walkman_config").edit().clear().commit();
    DelegateLikeManager.getInstance().setLikeManager(null);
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
  @Override public ImageInjector getImageInjector() { return images; }
  @Override public LogInjector getLogInjector() { return logs; }
  @Override public MusicInjector getMusicInjector() { return music; }
  @Override public DataInjector getDataInjector() { return data; }

  /** Logged events: "category/event/action" and page names. */
  public final List<String> events = new java.util.concurrent.CopyOnWriteArrayList<String>();

  private final LogInjector logs = new LogInjector() {
    @Override public void logPageEvent(String pageName, Map<String, String> params) {
      events.add(pageName);
    }
    @Override public void logEvent(String category, String action, String item, Map<String, String> params) {
      events.add(category + "/" + action + "/" + item);
    }
  };

  private final ImageInjector images = new ImageInjector() {
    @Override public ImageContainer loadImage(final String url, LoadImageCallback callback, int w, int h) {
      return new ImageContainer() {
        @Override public void cancel() { }
        @Override public String getUrl() { return url; }
      };
    }
    @Override public Bitmap getDefaultBitmap(Context context, int id) { return null; }
    @Override public ImageContainer loadImageSimple(String url, LoadImageCallback callback) { return loadImage(url, callback, 0, 0); }
    @Override public ImageContainer loadImageResized(String url, LoadImageCallback callback, int w, int h) { return loadImage(url, callback, w, h); }
  };

  /** GETs over HttpURLConnection and parses the JSON reply with Gson. */
  private final DataInjector data = new DataInjector() {
    @Override public HttpResponse executeForResponse(HttpUriRequest request) throws ExecutionException {
      try {
        HttpURLConnection c = (HttpURLConnection) new URL(request.getURI().toString()).openConnection();
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; in != null && (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, code, ""));
        response.setEntity(new ByteArrayEntity(out.toByteArray()));
        return response;
      } catch (IOException e) {
        throw new ExecutionException(e);
      }
    }
    @Override public <T> T execute(HttpUriRequest request, Type type) throws ExecutionException {
      try {
        return new Gson().fromJson(EntityUtils.toString(executeForResponse(request).getEntity(), "UTF-8"), type);
      } catch (IOException e) {
        throw new ExecutionException(e);
      }
    }
  };

  /** Reports nothing; the notification uses the walkman scene layouts. */
  private final MusicInjector music = new MusicInjector() {
    @Override public Intent getPlayerIntent() { return new Intent("test.PLAYER"); }
    @Override public MusicNotificationView getNotificationView() { return new Views(com.brarofen.musicx.R.layout.p4_player_walkman_scene_large_layout, com.brarofen.musicx.R.id.walkman_linecontrol_exit_btn); }
    @Override public MusicNotificationView getMiniNotificationView() { return new Views(com.brarofen.musicx.R.layout.p4_player_walkman_scene_layout, 0); }
    @Override public String getCurrentSongId() { return "1"; }
    @Override public void setFavorite(String a, String b, boolean c) { }
    @Override public void setFavoriteWithSource(String a, String b, boolean c, String d) { }
    @Override public void reportPlayback(String a, String b, String c) { }
    @Override public void reportPlaybackState(String a, String b, String c, long d, boolean e, boolean f) { }
    @Override public void reportProgress(String a, String b, String c, long d) { }
    @Override public String resolveUrl(String url) { return url; }
    @Override public String formatDuration(long duration) { return ""; }
    @Override public String formatTitle(String title) { return title; }
    @Override public void reportEvent(String a, String b, String c) { }
    @Override public void sendEvent(String a, String b, String c) { }
  };

  static class Views implements MusicInjector.MusicNotificationView {
    final int layout;
    final int exit;
    Views(int layout, int exit) { this.layout = layout; this.exit = exit; }
    @Override public int getLayoutId() { return layout; }
    @Override public int getPlayIconId() { return com.brarofen.musicx.R.drawable.music_play_button; }
    @Override public int getPauseIconId() { return com.brarofen.musicx.R.drawable.music_pause_button; }
    @Override public int getTitleId() { return com.brarofen.musicx.R.drawable.music_btn_play_normal; }
    @Override public int getLikedIconId() { return com.brarofen.musicx.R.drawable.music_btn_liked; }
    @Override public int getUnlikedIconId() { return com.brarofen.musicx.R.drawable.music_like_button; }
    @Override public int getNextButtonId() { return com.brarofen.musicx.R.id.walkman_linecontrol_next_btn; }
    @Override public int getExitButtonId() { return exit; }
    @Override public int getPlayButtonId() { return com.brarofen.musicx.R.id.walkman_linecontrol_paly_btn; }
    @Override public int getAlbumTextId() { return exit == 0 ? 0 : com.brarofen.musicx.R.id.walkman_linecontrol_provider_text; }
    @Override public int getSmallCoverImageId() { return com.brarofen.musicx.R.id.walkman_linecontrol_mini_cover_iv; }
    @Override public int getCoverImageId() { return com.brarofen.musicx.R.id.walkman_linecontrol_cover_iv; }
    @Override public int getArtistTextId() { return com.brarofen.musicx.R.id.walkman_linecontrol_author_text; }
    @Override public int getSongNameTextId() { return com.brarofen.musicx.R.id.walkman_linecontrol_title_text; }
    @Override public int getLikeButtonId() { return com.brarofen.musicx.R.id.walkman_linecontrol_like_btn; }
  }
  @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
}
