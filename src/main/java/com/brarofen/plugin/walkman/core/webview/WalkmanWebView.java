/*
 * Plays song sources through a WebView by driving an audio object in the page with script calls.
 * Each control call becomes a script string handed to a WebViewHolder. The holder's current suit
 * reports back through suitListener, which caches duration, progress and buffer and forwards
 * events to the registered callback. load must come first; for web sources it arms a main-thread
 * timeout that the ready or error event cancels. After release the holder is gone and script calls
 * do nothing.
 */
package com.brarofen.plugin.walkman.core.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brarofen.plugin.walkman.controller.Reason;
import com.brarofen.plugin.walkman.controller.WalkmanConfig;
import com.brarofen.plugin.walkman.core.WalkmanInternal;
import com.brarofen.plugin.walkman.core.webview.WebViewSuit.ErrorType;
import com.brarofen.plugin.walkman.core.webview.WebViewSuit.WebViewSuitListener;
import com.brarofen.plugin.walkman.model.Song;
import com.brarofen.plugin.walkman.model.SongSource;
import com.brarofen.plugin.walkman.model.SongSourceType;

import java.io.File;

public class WalkmanWebView implements WalkmanInternal {
  private String provider;
  private WebViewHolder webViewHolder;
  private Context context;
  private String uri;
  private WalkmanInternalCallback callback;
  private int progress;
  private int buffer;
  private int duration;
  /**
   * Time in milliseconds from load to ready, clamped to the configured timeout, and 0 after an
   * error.
   */
  private long cachedDuration;
  /**
   * Set by load for web sources; updateCachedDuration clears it to 0 only when the measured time
   * is within the timeout.
   */
  private long startTime;
  /**
   * Bound to the main looper, so the timeout fires on the main thread whichever thread called
   * load.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Only one timeout is pending at a time, because load removes the previous one before creating a
   * new one.
   */
  private Runnable timeoutRunnable;

  private static final String tag = WalkmanWebView.class
      .getSimpleName();

  /**
   * Receives events from the current suit; the update methods copy the latest values from that
   * suit into the fields that the getters return.
   */
  private WebViewSuitListener suitListener = new WebViewSuitListener() {

    @Override
    public synchronized void onReady() {
      updateSuitInfo();
      // Cancelling here keeps a late timeout from reporting a ready-timeout error after the source
      // is already ready.
      handler.removeCallbacks(timeoutRunnable);
      // For example, a source ready 3000 ms after load with a 10000 ms timeout caches 3000.
      long duration = System.currentTimeMillis() - startTime;
      updateCachedDuration(duration);
      if (callback != null) {
        callback.onReady();
      }
    }

    @Override
    public synchronized void onError(ErrorType type, String desc, String extra,
        String walkmanName) {
      updateSuitInfo();
      handler.removeCallbacks(timeoutRunnable);
      // An error records a load time of 0.
      updateCachedDuration(0);
      if (callback != null) {
        callback.onError(type, desc, extra, walkmanName);
      }

      // A script error makes JsIntercepter fetch its online configuration again.
      if(type == ErrorType.JS_ERROR){
        JsIntercepter.getInstance().fetchOnlineConfig();
      }
    }

    // Replaces provider with the owner URL that JsIntercepter gives for the suit's target
    // provider, and uri with the suit's final target, each only when the new value is non-empty,
    // so getProvider and getUri show where the load ended up.
    private void updateSuitInfo() {
      if (webViewHolder == null || webViewHolder.getCurrentSuit() == null) {
        return;
      }

      String providerOwner = JsIntercepter.getInstance().getProviderOwnerUrl(
          webViewHolder.getCurrentSuit().getTargetProvider());
      if (!TextUtils.isEmpty(providerOwner)) {
        provider = providerOwner;
      }
      
      if(!TextUtils.isEmpty(webViewHolder.getCurrentSuit().getUltimatelyTarget())){
        uri = webViewHolder.getCurrentSuit().getUltimatelyTarget();
      }
    }

    @Override
    public synchronized void updateDuration() {
      if (webViewHolder == null || webViewHolder.getCurrentSuit() == null) {
        return;
      }
      duration = webViewHolder.getCurrentSuit().getTargetDuration();
    }

    @Override
    public synchronized void updateProgress() {
      if (webViewHolder == null || webViewHolder.getCurrentSuit() == null) {
        return;
      }
      progress = webViewHolder.getCurrentSuit().getTargetProgress();
    }

    @Override
    public void updateBuffer() {
      if (webViewHolder == null || webViewHolder.getCurrentSuit() == null) {
        return;
      }
      buffer = webViewHolder.getCurrentSuit().getTargetBuffer();
    }

    @Override
    public synchronized void onPlayingChanged(boolean isPlaying) {
      if (callback != null) {
        callback.onPlayingChanged(isPlaying);
      }
      
      // Also sends a pause script whenever the suit reports that playback stopped.
      if(!isPlaying){
        executeJs("window.wandoujia.audio.pause()");
      }
    }

    @Override
    public synchronized void onLoading() {
    }

    @Override
    public synchronized void onStopped(Reason reason) {
      if (callback != null) {
        callback.onStopped(reason);
      }
    }

    @Override
    public synchronized void onStarted() {
      if (callback != null) {
        callback.onStarted();
      }
    }

  };

  public WalkmanWebView(Context context) {
    this.context = context;
    webViewHolder = new WebViewHolder();
    webViewHolder.setListener(suitListener);
  }

  /**
   * Pauses what was playing, clears the cached duration, progress and buffer, then loads by source
   * type; a missing local file is reported as an IO error instead, and any type other than LOCAL
   * or WEB throws.
   */
  @Override
  public synchronized void load(SongSource track, Song song) {
    pause();

    duration = 0;
    progress = 0;
    buffer = 0;
    uri = track.uri;
    provider = track.provider;

    if (track.type == SongSourceType.LOCAL) {
      // After release the holder is null, so the load is skipped with no callback.
      if (this.webViewHolder == null) {
        return;
      }
      if (!TextUtils.isEmpty(track.uri) && new File(track.uri).exists()) {
        // A song without details loads with an empty cover.
        String cover = (song.songDetail == null) ? "" : song.songDetail.originAlbumCover;
        webViewHolder.loadLocal(track.uri, cover);
      } else if (callback != null) {
        callback.onError(ErrorType.IO_ERROR, "file not exits",
            "songSource uri : " + track.uri, null);
      }
    } else if (track.type == SongSourceType.WEB) {
      if (this.webViewHolder == null) {
        return;
      }
      this.webViewHolder.loadUrl(context, track.uri);
      // The holder only queues the load on the main thread, so the measured time includes the wait
      // in that queue.
      this.startTime = System.currentTimeMillis();
      handler.removeCallbacks(timeoutRunnable);
      timeoutRunnable = new Runnable() {
        @Override
        public void run() {
          // On timeout the cached load time is pinned to the timeout value and the callback gets a
          // ready-timeout error.
          updateCachedDuration(WalkmanConfig.getTimeout());
          onReadyTimeout();
        }
      };
      handler.postDelayed(timeoutRunnable, WalkmanConfig.getTimeout());
    } else {
      throw new RuntimeException("wrong source type for WebView Walkman, source type is "
          + track.type.name());
    }
  }

  @Override
  public synchronized void play() {
    playAudio();
  }

  private void onReadyTimeout() {
    if (callback != null) {
      callback.onError(ErrorType.READY_TIMEOUT_ERROR, "get ready time out",
          null, null);
    }
  }

  /**
   * Clamps the measured time to the configured timeout: with a 10000 ms timeout, 12000 caches
   * 10000 and leaves startTime set, while 3000 caches 3000 and clears startTime.
   */
  private void updateCachedDuration(long duration) {
    if (duration > WalkmanConfig.getTimeout()) {
      this.cachedDuration = WalkmanConfig.getTimeout();
    } else {
      this.cachedDuration = duration;
      this.startTime = 0;
    }
  }

  @Override
  public void stop() {
    synchronized (this) {
      executeJs(WebViewFunction.STOP);
    }
  }

  @Override
  public void pause() {
    synchronized (this) {
      executeJs(WebViewFunction.PAUSE);
    }
  }

  /**
   * Besides the play script, registers this holder with ActiveWebViewHolder on the main thread.
   */
  @Override
  public void playAudio() {
    synchronized (this) {
      executeJs(WebViewFunction.PLAY);
      handler.post(new Runnable() {
        @Override
        public void run(){
          ActiveWebViewHolder.getInstance().register(webViewHolder);
        }
      });
      
    }
  }

  /**
   * The holder's reset and destroy are queued on the main thread, while the fields are cleared at
   * once, so later script calls are dropped by executeJs.
   */
  @Override
  public synchronized void release() {
    handler.removeCallbacks(timeoutRunnable);
    webViewHolder.reset();
    webViewHolder.destroy();
    webViewHolder = null;
    context = null;
  }

  /**
   * progress is in milliseconds but the script takes whole seconds: 65500 sends 65, while 65500
   * stays cached.
   */
  @Override
  public void setProgress(final int progress) {
    synchronized (this) {
      executeJs(String.format(WebViewFunction.PROGRESS, progress / 1000));
      this.progress = progress;
    }
  }

  @Override
  public synchronized void setCallback(WalkmanInternalCallback callback) {
    this.callback = callback;
  }

  /**
   * The script is only queued on the main thread, so the value returned is the one last stored by
   * updateProgress, not a reply to this call.
   */
  @Override
  public int getProgress() {
    synchronized (this) {
      executeJs(WebViewFunction.PROGRESS_GET);
      return progress;
    }
  }

  /**
   * Like getProgress, returns the value last stored by updateBuffer.
   */
  @Override
  public int getBuffer() {
    synchronized (this) {
      executeJs(WebViewFunction.BUFFER_GET);
      return buffer;
    }
  }

  @Override
  public synchronized int getDuration() {
    return duration;
  }

  @Override
  public synchronized String getUri() {
    return uri;
  }

  @Override
  public synchronized String getProvider() {
    return provider;
  }

  @Override
  public boolean canSeek() {
    return true;
  }
  
  class WebViewEventKeys {
  }
  
  class WebViewEvent {
  }
  
  /**
   * Script snippets run in the page; PROGRESS takes seconds as its single integer argument.
   */
  class WebViewFunction {
    static final String PLAY                 = "window.wandoujia.audio.play()";
    static final String PAUSE                = "window.wandoujia.audio.pause()";
    static final String STOP                 = "window.wandoujia.audio.stop()";
    static final String PROGRESS_GET         = "window.wandoujia.audio.progress()";
    static final String PROGRESS             = "window.wandoujia.audio.progress(%1$d)";
    static final String BUFFER_GET           = "window.wandoujia.audio.buffer()";
  }

  @Override
  public long getCachedDuration() {
    return cachedDuration;
  }

  /**
   * Drops the script once the holder has been released.
   */
  private void executeJs(String js) {
    if (this.webViewHolder == null) {
      return;
    }
    this.webViewHolder.runJavaScript(js);
  }

}
