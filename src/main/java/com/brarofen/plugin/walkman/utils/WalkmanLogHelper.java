/*
 * Gathers playback, notification, crash and feedback events into string maps and hands them to the
 * platform injectors. Most report methods build a map of their own keys and then call
 * addPlayParams. That helper adds song, track and album keys and always ends by sending the map
 * through logEvent. Some methods then read album_key, song_key and album_type back from the same
 * map and forward them to the music injector. Feedback requests are built and sent on a private
 * single-thread executor, so callers never block on the network.
 */
package com.brarofen.plugin.walkman.utils;

import android.text.TextUtils;

import com.brarofen.plugin.walkman.client.PlatformInjectorContainer;
import com.brarofen.plugin.walkman.controller.WalkmanConfig;
import com.brarofen.plugin.walkman.model.Album;
import com.brarofen.plugin.walkman.model.Song;
import com.brarofen.plugin.walkman.model.SongSourceType;
import com.brarofen.plugin.walkman.model.Track;
import com.brarofen.plugin.walkman.p4.rpc.AbstractHttpRequestBuilder;
import com.brarofen.plugin.walkman.p4.rpc.PluginHttpRequestBuilder;
import com.brarofen.plugin.walkman.p4.util.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WalkmanLogHelper {
  /**
   * A single thread runs feedback submissions one at a time, in the order they were submitted.
   */
  private static final ExecutorService executor = Executors.newSingleThreadExecutor();
  
  private WalkmanLogHelper() {
  }
  
  /** 
   * 发送播放时长统计
   */
  public static void reportPlayTime(long time) {
    
    Map<String, String> parameters = new HashMap<String, String>();
    parameters.put("play_time", String.valueOf(time));
    // Besides play_time, logEvent adds plugin_version before sending.
    logEvent("walkman", "play", "action", parameters);
    
  }
  
  /**
   * 播放器初始化时分为两步 prepare & play 
   * 因此此处也是报prepare相关的信息
   */
  public static void reportPrepare(boolean result, Song song, Track track, String message, long startTime,
      boolean pageFromCache, String proxyMessage, Album album) {
    
    Map<String, String> parameters = new HashMap<String, String>();
    parameters.put("prepare_result", result ? "succeed" : "failed");
    // Track error extras and the JS config version are attached only for failed prepares that have
    // a track.
    if (!result && track != null) {
      parameters.put("error_extra1", track.errorExtra1);
      parameters.put("error_extra2", track.errorExtra2);
      parameters.put("js_version", String.valueOf(WalkmanConfig.getJsConfigVersion()));
    }
    if (track != null) {
      parameters.put(MuceEventKeys.SONG_PREPARED_TIME, String.valueOf(track.currSongReadyCost));
    }
    // Elapsed milliseconds since startTime. For example, a prepare that started 1500 ms ago is
    // logged as "1500".
    parameters.put(MuceEventKeys.COST, String.valueOf(System.currentTimeMillis() - startTime));
    parameters.put(MuceEventKeys.PAGE_FROM_CACHE, String.valueOf(pageFromCache));
    parameters.put(MuceEventKeys.PROXY_MESSAGE, proxyMessage);
    
    // This both completes the map and sends the log event, so every key must be put before this
    // call.
    addPlayParams(parameters, song, track, message, album);
    
    // Only successful prepares are forwarded. The album values read back from the map are null
    // when no album was given, because addPlayParams sets them only for a non-null album.
    if (result) {
      PlatformInjectorContainer.getInjector().getMusicInjector().reportEvent(parameters.get("album_key"), parameters.get("album_type"), parameters.get("song_key"));
    }
  }

  /**
   * 上报播放结果及播放时长
   */
  public static void reportPlayed(boolean result, Song song, Track track, String message, Album album, long time,
      boolean fromCache) {
    Map<String, String> parameters = new HashMap<String, String>();
    
    parameters.put("play_result", result ? "succeed" : "failed");
    parameters.put(MuceEventKeys.SONG_PLAYED_TIME, String.valueOf(time));
    addPlayParams(parameters, song, track, message, album);
    
    // Unlike reportPrepare, this is forwarded whether playback succeeded or failed.
    PlatformInjectorContainer.getInjector().getMusicInjector().reportPlaybackState(parameters.get("album_key"), parameters.get("song_key"), parameters.get("album_type"), time, result, fromCache);
  }
  
  /** 
   * 上报切歌事件
   */
  public static void reportSwitch(Song song, Track track, Album album, long time) {
    Map<String, String> parameters = new HashMap<String, String>();
    
    parameters.put(MuceEventKeys.SWITCH, Boolean.TRUE.toString());
    parameters.put(MuceEventKeys.SONG_PLAYED_TIME, String.valueOf(time));
    // A null message means no "message" key is added.
    addPlayParams(parameters, song, track, null, album);
    
    PlatformInjectorContainer.getInjector().getMusicInjector().reportProgress(parameters.get("album_key"), parameters.get("song_key"), parameters.get("album_type"), time);
  }
  
  public static void reportPlayStart(Song song, Track track, String source) {
    // Each value falls back to null, or to false for isLocal, when the song, its base or the track
    // is missing.
    String songClientKey = (song != null && song.songBase != null) ? song.songBase.clientKey : null;
    String provider = track == null ? null : track.provider;
    boolean isLocal = track != null && track.sourceType == SongSourceType.LOCAL ? true : false;
    String songName = (song != null && song.songBase != null) ? song.songBase.name : null;
    
    // A null or empty source chooses the call without a source.
    if (TextUtils.isEmpty(source)) {
      PlatformInjectorContainer.getInjector().getMusicInjector().setFavorite(songClientKey, provider, isLocal);
    } else {
      PlatformInjectorContainer.getInjector().getMusicInjector().setFavoriteWithSource(songClientKey, provider, isLocal, source);
    }
    // Local tracks are reported through reportPlayback, and all other source types through
    // sendEvent.
    if (isLocal) {
      PlatformInjectorContainer.getInjector().getMusicInjector().reportPlayback(songClientKey, provider, songName);
    } else {
      PlatformInjectorContainer.getInjector().getMusicInjector().sendEvent(songClientKey, provider, songName);
    }
  }
  
  /**
   * Parameter key names shared by the report methods.
   */
  public class MuceEventKeys {
    public static final String SWITCH = "switch";
    public static final String COST = "cost";
    public static final String SONG_PREPARED_TIME = "song_prepared_time";
    public static final String SONG_PLAYED_TIME = "song_played_time";
    public static final String PAGE_FROM_CACHE = "page_from_cache";
    public static final String ENJOYED = "enjoyed";
    public static final String PROXY_MESSAGE = "proxy_message";
  }
  
  public class MuceEventValues {
    
  }
  
  public static void reportEnjoyed(Song song, Album album) {
    Map<String, String> parameters = new HashMap<String, String>();
    parameters.put(MuceEventKeys.ENJOYED, Boolean.TRUE.toString());
    // The enjoyed flag is sent only as a log event through addPlayParams, with no track and no
    // music-injector call.
    addPlayParams(parameters, song, null, null, album);
  }
  

  /** 
   * noti里面按钮点击的统计
   */
  public static void reportNotificationAction(String action, Song song, Track track, Album album) {
    Map<String, String> parameters = new HashMap<String, String>();
    
    parameters.put("noti_action", action);
    // The action is sent as a log event only.
    addPlayParams(parameters, song, track, null, album);
    
  }
  
  public static void reportCrash(Throwable e) {
    Map<String, String> parameters = new HashMap<String, String>();
    
    StringWriter stringWriter = new StringWriter();
    PrintWriter printWriter = new PrintWriter(stringWriter);
    e.printStackTrace(printWriter);
    String stack = stringWriter.toString();
    // Newlines and tabs become '#' so the trace is sent as one line. For example, "E\n\tat X"
    // becomes "E##at X".
    stack = stack.replace("\n", "#").replace("\t", "#");
    
    if (!TextUtils.isEmpty(stack)) {
      parameters.put("detail", stack);
    }
    // This is set directly, since crash reports go through logPageEvent and skip logEvent.
    parameters.put("plugin_version", PlatformInjectorContainer.getInjector().getMusicInjector().getCurrentSongId());
    
    LogUtil.debug("walkman_log", parameters.toString());
    
    // NoSuchMethodError is caught so that a log injector lacking logPageEvent does not raise a
    // second error while a crash is being reported.
    try {
      PlatformInjectorContainer.getInjector().getLogInjector().logPageEvent("walkman.crash", parameters);
    } catch (NoSuchMethodError error) {
      error.printStackTrace();
    }
  }
  
  private static void addPlayParams(Map<String, String> parameters, Song song, Track track, String message, Album album) {
    // song_key is always present, and is empty when there is no song or song base.
    parameters.put("song_key", song != null && song.songBase != null ? song.songBase.clientKey : "");
    
    if (track != null) {
      parameters.put("provider", track.provider);
      parameters.put("uri", track.uri);
      parameters.put("origin_uri", track.originUri);
      parameters.put("source_type", track.sourceType.name());
    }
    
    // The album keys are absent without an album, and callers reading them back then get null.
    if (album != null) {
      parameters.put("album_key", album.clientKey);
      parameters.put("album_type", album.clientAlbumType);
    }
    // A null or empty message adds no key.
    if (!TextUtils.isEmpty(message)) {
      parameters.put("message", message);
    }
    
    logEvent("walkman", "play", "action", parameters);
  }
  
  private static void logEvent(String category, String event, String action, Map<String, String> parameters) {
    // plugin_version is overwritten on every event, and the map is logged to debug output before
    // being sent.
    parameters.put("plugin_version", PlatformInjectorContainer.getInjector().getMusicInjector().getCurrentSongId());
    LogUtil.debug("walkman_log", parameters.toString());
    
    PlatformInjectorContainer.getInjector().getLogInjector().logEvent(category, event, action, parameters);
  }

  public static void submitFeedback(final String uri, final boolean available, final long time, final String provider) {
    // The request is built and executed on the executor thread. The response is discarded, and an
    // ExecutionException is only printed.
    executor.execute(new Runnable() {
      @Override
      public void run() {
        FeedbackBuilder builder = new FeedbackBuilder();
        builder.setUri(uri).setAvailable(available).setProvider(provider).setCost(time);
        try {
          PlatformInjectorContainer.getInjector().getDataInjector().executeForResponse(builder.build());
        } catch (ExecutionException e) {
          e.printStackTrace();
        }
      }
    });
  }
  
  static class FeedbackBuilder extends PluginHttpRequestBuilder {

    private String provider;
    /**
     * Defaults apply when a setter is not called: null uri, available true, cost 0.
     */
    private String uri = null;
    private boolean available = true;
    private long cost = 0L;
    
    private FeedbackBuilder() {

    }
    @Override
    protected String getUrl() {
      return System.getProperty("musicx.api.url", "http://musics.example/api/v1/") + "feedback/dlink";
    }
    
    @Override
    protected void addRequestParams(AbstractHttpRequestBuilder.Params params) {
      super.addRequestParams(params);
      
      params.addParam("uri", uri);
      params.addParam("available", Boolean.toString(available));
      params.addParam("source", "player");
      // speed is always sent as "0", and source is always "player".
      params.addParam("speed", String.valueOf(0));
      params.addParam("cost", String.valueOf(cost));
      params.addParam("provider", provider);
    }

    @Override
    protected int getTimeout() {
      return 2000;
    }

    public FeedbackBuilder setUri(String uri) {
      this.uri = uri;
      return this;
    }

    public FeedbackBuilder setAvailable(boolean available) {
      this.available = available;
      return this;
    }
    
    public FeedbackBuilder setCost(long time) {
      this.cost = time;
      return this;
    }
    
    public FeedbackBuilder setProvider(String provider) {
      this.provider = provider;
      return this;
    }
    
  }
}
