/*
 * Plays a song with android MediaPlayer. Local and other sources are prepared directly. WEB, PROXY
 * and WEB_DOWNLOADED sources are first handed to a web consumption injector, and a WebViewSuit
 * then extracts the audio URL from the page. prepare arms a timeout on the supplied handler.
 * startConsumption runs on the main handler, and once the page yields a source, prepareMediaPlayer
 * is posted back to the supplied handler. MediaPlayer listener events clear the preparing flag,
 * forward to the WalkmanInternalCallback and mirror state into the page through jsOn* calls, while
 * timedOut silences most later events until the next prepare. Most methods are synchronized on the
 * instance because work arrives from several handlers.
 */
package com.brarofen.plugin.walkman.core.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.log.Log;
import com.brarofen.plugin.walkman.WalkmanUtility;
import com.brarofen.plugin.walkman.client.MusicWebConsumptionInjector;
import com.brarofen.plugin.walkman.client.PlatformInjectorContainer;
import com.brarofen.plugin.walkman.controller.WalkmanConfig;
import com.brarofen.plugin.walkman.core.WalkmanInternal;
import com.brarofen.plugin.walkman.core.webview.WebViewSuit;
import com.brarofen.plugin.walkman.model.Song;
import com.brarofen.plugin.walkman.model.SongSource;
import com.brarofen.plugin.walkman.model.SongSourceType;

import java.io.File;
import java.io.IOException;

public class WalkmanMediaPlayer implements WalkmanInternal, MediaPlayer.OnPreparedListener,
                                           MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {
  /**
   * Nulled by release. prepareMediaPlayer checks for null and returns without doing anything.
   */
  private MediaPlayer mediaPlayer;
  private Context context;
  /**
   * Set after a successful prepareAsync and cleared by onPrepared, onError or release. While set,
   * getPosition and getDuration return 0 and further prepareMediaPlayer calls are ignored.
   */
  private boolean preparing;

  private WalkmanInternal.WalkmanInternalCallback callback;
  /**
   * Last in-range percentage reported, reset to 0 when a prepare starts. For non-local sources, a
   * completion only counts as full at 100.
   */
  private int bufferPercent;
  /**
   * Wall-clock milliseconds at prepareAsync; onPrepared subtracts it to get prepareCost, and
   * updateCost resets it to 0.
   */
  private long startTime;
  private long prepareCost;

  /**
   * Supplied by the caller. It carries the timeout and the posted prepareMediaPlayer and error
   * callbacks, so those run on its thread.
   */
  private final Handler handler;
  private WebViewSuit webViewSuit = null;
  private SongSource source;

  /**
   * Set only by timeoutRunnable and cleared at the start of each prepare.
   */
  private boolean timedOut = false;
  /**
   * Posted by prepare with the WalkmanConfig.getOnReadyTimeout() delay and removed by onPrepared,
   * onError and release. If it runs, it reports READY_TIMEOUT_ERROR together with the web view's
   * event messages when a suit exists.
   */
  private Runnable timeoutRunnable = new Runnable(){
    public void run() {
      synchronized(WalkmanMediaPlayer.this) {
        if (GlobalConfig.isDebug()) {
          Log.i(TAG, "prepare time out ");
        }
        timedOut = true;
        if (callback != null) {
          callback.onError(WebViewSuit.ErrorType.READY_TIMEOUT_ERROR, "prepare time out, uri : " + source.uri,
              webViewSuit == null ? "" : webViewSuit.getWebViewEventMessage(), webViewSuit == null ? "" : webViewSuit.getJsEventMessage());
        }
      }
    }
  };
  /**
   * Provider reported by WebViewSuit with the audio source; getDestProvider returns it for
   * web-type sources.
   */
  private String destProvider;

  private static final String TAG = WalkmanMediaPlayer.class.getSimpleName();

  public WalkmanMediaPlayer(Context context, Handler handler) {
    this.context = context;
    this.handler = handler;
    mediaPlayer = new MediaPlayer();
    mediaPlayer.setLooping(false);
    mediaPlayer.setOnPreparedListener(this);
    mediaPlayer.setOnCompletionListener(this);
    mediaPlayer.setOnErrorListener(this);
    mediaPlayer.setOnBufferingUpdateListener(this);
  }

  @Override
  public synchronized void release() {
    if (GlobalConfig.isDebug()) {
      Log.d(TAG, "release: " + this);
    }
    // Cancels a pending timeout so no timeout error is reported after release.
    handler.removeCallbacks(timeoutRunnable);
    if (null != webViewSuit) {
      // The teardown runs on the main handler, the same thread where startConsumption creates the
      // suit, and nulls the field there.
      WalkmanUtility.getMainHandler().post(new Runnable() {
        public void run() {
          // an earlier posted teardown may already have cleared it
          if (null == webViewSuit) return;
          webViewSuit.reset();
          webViewSuit.destroy();
          webViewSuit = null;
        }
      });
    }

    preparing = false;
    // Listeners are detached before release so no further events reach this instance.
    mediaPlayer.setOnPreparedListener(null);
    mediaPlayer.setOnCompletionListener(null);
    mediaPlayer.setOnErrorListener(null);
    mediaPlayer.setOnBufferingUpdateListener(null);
    mediaPlayer.release();
    mediaPlayer = null;
  }

  public synchronized void prepare(final SongSource source, final Song song) {
    if (GlobalConfig.isDebug()) {
      Log.d(TAG, "prepare type " + source.type +", " + this);
    }
    timedOut = false;
    handler.removeCallbacks(timeoutRunnable);
    // Removing first and then posting leaves a single pending timeout. For example, a second
    // prepare inside the window restarts the countdown from the second call.
    handler.postDelayed(timeoutRunnable, WalkmanConfig.getOnReadyTimeout());
    this.source = source;
    // Web-type sources go through page consumption on the main handler; every other type is
    // prepared directly on the calling thread.
    if (source.type == SongSourceType.WEB || source.type == SongSourceType.PROXY || source.type == SongSourceType.WEB_DOWNLOADED) {
      WalkmanUtility.getMainHandler().post(new Runnable() {
        public void run() {
          startConsumption(source, song);
        }
      });
    } else {
      prepareMediaPlayer(source, song);
    }
  }

  private synchronized void startConsumption(final SongSource source, final Song song) {
    final String uri = source.uri;
    // If no injector is available, a PROXY_ERROR is posted to the supplied handler instead.
    final MusicWebConsumptionInjector injector = PlatformInjectorContainer.getInjector().getWebConsumptionInjector();
    if (null != injector){
      if (GlobalConfig.isDebug()) {
        Log.d(TAG, "startConsumption: " + uri);
      }
      injector.startConsumption(uri, true, new MusicWebConsumptionInjector.MusicStartConsumptionCallback() {
        @Override
        public void onStarted(final String startedUri) {
          if (GlobalConfig.isDebug()) {
            Log.d(TAG, "start get audio from page: " + startedUri);
          }
          // source.uri is replaced by the URI the injector reports, so later error messages and
          // getUri show that value.
          source.uri = startedUri;
          // An existing suit is kept and no new page lookup starts, although source.uri has still
          // been updated.
          if (null != webViewSuit) return;

          webViewSuit = new WebViewSuit(context, new WebViewSuit.GetSrcFromPageCallback() {

            public void onSrcFound(String audioUriInPage, String provider) {
              if (GlobalConfig.isDebug()) {
                Log.d(TAG, "onSrcFound: " + audioUriInPage + " provider: " + provider);
              }
              source.audioUriInPage = audioUriInPage;
              destProvider = provider;
              // Once the page yields an audio URL, consumption of the original uri is cancelled,
              // and prepareMediaPlayer reads source.audioUriInPage on the supplied handler.
              injector.cancelConsumption(uri);
              handler.post(new Runnable() {
                public void run() {
                  prepareMediaPlayer(source, song);
                }
              });
            }

            public void onError(final WebViewSuit.ErrorType type, final String errorMsg) {
              handler.post(new Runnable() {
                public void run() {
                  if (callback != null) {
                    callback.onError(type, "offline failed msg: " + errorMsg + ", url: " + source.uri,
                        webViewSuit == null ? "" : webViewSuit.getWebViewEventMessage(), webViewSuit == null ? "" : webViewSuit.getJsEventMessage());
                  }
                }
              });
            }
          });
          webViewSuit.asyncGetMediaScrFromPage(uri);
        }

        @Override
        public void onFailed(final String message) {
          if (GlobalConfig.isDebug()) {
            Log.d(TAG, "onConsumptionFailed: " + message);
          }
          handler.post(new Runnable() {
            public void run() {
              if (callback != null) {
                callback.onError(WebViewSuit.ErrorType.PROXY_ERROR, "offline failed msg: " + message + ", url: " + source.uri, webViewSuit == null ? "" :
                    webViewSuit.getWebViewEventMessage(), webViewSuit == null ? "" : webViewSuit.getJsEventMessage());
              }
            }
          });
        }
      });
    } else {
      handler.post(new Runnable() {
        public void run() {
          if (callback != null) {
            callback.onError(WebViewSuit.ErrorType.PROXY_ERROR, "offlineFunction is null url: " + source.uri, webViewSuit == null ? "" : webViewSuit.getWebViewEventMessage(),
                webViewSuit == null ? "" : webViewSuit.getJsEventMessage());
          }
        }
      });
    }
  }

  private synchronized void prepareMediaPlayer(SongSource source, Song song) {
    if (GlobalConfig.isDebug()) {
      Log.d(TAG, "prepareMediaPlayer: " + this);
    }
    // After release, or while a prepare is in flight, the call does nothing and reports no error.
    if (null == mediaPlayer || preparing) return;
    // Returns the player to the idle state so setDataSource is accepted again after an earlier
    // song.
    mediaPlayer.reset();
    try {
      if (source.type == SongSourceType.LOCAL) {
        // A local source must be a non-empty path to an existing file; otherwise IO_ERROR is
        // reported unless a timeout was already reported.
        if (!TextUtils.isEmpty(source.uri) && new File(source.uri).exists()) {
          mediaPlayer.setDataSource(context, Uri.parse(source.uri));
          mediaPlayer.prepareAsync();
          preparing = true;
          startTime = System.currentTimeMillis();
          bufferPercent = 0;
        } else {
          if (callback != null && !timedOut) {
            callback.onError(WebViewSuit.ErrorType.IO_ERROR, "file not exits, uri : " + source.uri, webViewSuit == null ? "" : webViewSuit.getWebViewEventMessage(), webViewSuit == null ? "" : webViewSuit.getJsEventMessage());
          }
        }
      } else {
        String uri;
        // MEDIA sources are resolved through the music injector. Any other non-local type uses
        // audioUriInPage, which onSrcFound fills in.
        if (source.type == SongSourceType.MEDIA) {
          uri = PlatformInjectorContainer.getInjector().getMusicInjector().resolveUrl(source.uri);
        } else {
          uri = source.audioUriInPage;
        }
        if (!TextUtils.isEmpty(uri)) {
          mediaPlayer.setDataSource(uri);
          try {
            mediaPlayer.prepareAsync();
            preparing = true;
          } catch (IllegalStateException e) {
            Log.i(TAG, "prepareAsync get a IllegalStateException");
            e.printStackTrace();
            if (callback != null && !timedOut) {
              callback.onError(WebViewSuit.ErrorType.MEDIA_PLAYER__ERROR, "prepareAsync illegal state, uri : " + source.uri, webViewSuit == null ? "" : webViewSuit.getWebViewEventMessage(), webViewSuit == null ? "" : webViewSuit.getJsEventMessage());
            }
          }

          // Recorded even when prepareAsync threw, so startTime marks the attempt, not only a
          // successful start.
          startTime = System.currentTimeMillis();
          bufferPercent = 0;
        } else {
          if (callback != null && !timedOut) {
            callback.onError(WebViewSuit.ErrorType.IO_ERROR, "empty song uri, uri : " + source.uri, webViewSuit == null ? "" : webViewSuit.getWebViewEventMessage(), webViewSuit == null ? "" : webViewSuit.getJsEventMessage());
          }
        }
      }
    } catch (IOException e) {
      // Covers IOException from either setDataSource call.
      if (callback != null && !timedOut) {
        callback.onError(WebViewSuit.ErrorType.IO_ERROR, "IO exception, error msg : " + e.getMessage(), webViewSuit == null ? "" : webViewSuit.getWebViewEventMessage(), webViewSuit == null ? "" : webViewSuit.getJsEventMessage());
      }
    }

  }

  @Override
  public synchronized void start() {
    if (GlobalConfig.isDebug()) {
      Log.d(TAG, "start: " + this);
    }
    mediaPlayer.start();
    if (null != webViewSuit) {
      webViewSuit.jsOnPlay();
    }
  }

  @Override
  public synchronized void stop() {
    if (GlobalConfig.isDebug()) {
      Log.d(TAG, "stop: " + this);
    }
    // Only the web view is torn down, on the main handler as in release; the player itself stays
    // usable for the next prepare.
    mediaPlayer.stop();
    if (null != webViewSuit) {
      WalkmanUtility.getMainHandler().post(new Runnable() {
        public void run() {
          // an earlier posted teardown may already have cleared it
          if (null == webViewSuit) return;
          webViewSuit.reset();
          webViewSuit.destroy();
          webViewSuit = null;
        }
      });
    }
  }

  @Override
  public synchronized void pause() {
    mediaPlayer.pause();
    if (null != webViewSuit) {
      webViewSuit.jsOnPause();
    }
  }

  @Override
  public synchronized void resume() {
    mediaPlayer.start();
    if (null != webViewSuit) {
      webViewSuit.jsOnPlay();
    }
  }

  @Override
  public synchronized void seekTo(int inMills) {
    mediaPlayer.seekTo(inMills);
  }

  @Override
  public synchronized void setCallback(WalkmanInternal.WalkmanInternalCallback callback) {
    this.callback = callback;
  }

  @Override
  public synchronized int getPosition() {
    // Returns 0 until prepared, since the player has no meaningful position before then.
    if (preparing) {
      return 0;
    }
    if (null != webViewSuit) {
      // Each position poll also pushes the position into the page, so callers polling this method
      // drive jsOnProgressChange.
      webViewSuit.jsOnProgressChange(mediaPlayer.getCurrentPosition());
    }
    return mediaPlayer.getCurrentPosition();
  }

  @Override
  public synchronized int getDuration() {
    if (preparing) {
      return 0;
    }
    return mediaPlayer.getDuration();
  }

  @Override
  public synchronized void onPrepared(MediaPlayer player) {
    if (GlobalConfig.isDebug()) {
      Log.d(TAG, "onPrepared: " + this);
    }
    // Cleared even after a timeout, so positions become readable again. However, the callback is
    // not notified, and prepareCost is left unchanged in that case.
    preparing = false;
    if (!timedOut) {
      handler.removeCallbacks(timeoutRunnable);
      // Example: prepareAsync at 1000 ms and onPrepared at 1350 ms give prepareCost 350, and
      // startTime becomes 0.
      updateCost(System.currentTimeMillis() - startTime);
      if (null != callback) {
        callback.onPrepared();
      }
      if (null != webViewSuit) {
        webViewSuit.jsOnPrepared(player.getDuration());
      }
    }
  }

  @Override
  public synchronized boolean onError(MediaPlayer player, int what, int extra) {
    if (GlobalConfig.isDebug()) {
      Log.d(TAG, "onError, what: " + what + " extra: " + extra + " url: "+source.uri +" this: " + this);
    }
    preparing = false;
    // Errors record a cost of 0, so getPrepareCost reads 0 after a failure.
    updateCost(0);
    if (!timedOut) {
      handler.removeCallbacks(timeoutRunnable);
      if (callback != null) {
        callback.onError(WebViewSuit.ErrorType.MEDIA_PLAYER__ERROR, "what : " + what + ", " + "extra: " + extra, webViewSuit == null ? ""
            : webViewSuit.getWebViewEventMessage(), webViewSuit == null ? "" : webViewSuit.getJsEventMessage());
      }
    }
    // Returning true tells MediaPlayer the error was handled, so it does not also call
    // onCompletion.
    return true;
  }

  @Override
  public synchronized void onCompletion(MediaPlayer player) {
    if (!timedOut) {
      if (callback != null) {
        // Example: a stream that had buffered 87% when completion fired yields onCompletion(false)
        // and skips jsOnEnded; a LOCAL source always yields true.
        callback.onCompletion(source.type == SongSourceType.LOCAL || bufferPercent == 100);
      }
      if (webViewSuit != null && bufferPercent == 100) {
        webViewSuit.jsOnEnded();
      }
    }
  }

  @Override
  public void onBufferingUpdate(MediaPlayer mp, int percent) {
    // Out-of-range values are dropped without updating bufferPercent.
    if (percent > 100 || percent < 0) return;
    bufferPercent = percent;
    if (!timedOut) {
      if (null != callback) {
        callback.onBufferingUpdate(percent);
      }
      if (webViewSuit != null && !preparing) {
        // Converts the percentage to a buffered position, but only once prepared. Example: a
        // 200000 ms duration at 25% gives 50000.
        webViewSuit.jsOnBufferChange(mp.getDuration() * percent / 100);
      }
    }
  }

  public String getUri() {
    return source.uri;
  }

  public String getDestProvider() {
    if (GlobalConfig.isDebug()) {
      Log.i(TAG, "getDestProvider: " + destProvider + ", " + source.provider);
    }
    // Web-type sources return the provider found on the page, which stays null until onSrcFound
    // runs; other types return source.provider.
    if (source.type == SongSourceType.WEB || source.type == SongSourceType.PROXY || source.type == SongSourceType.WEB_DOWNLOADED) {
      return destProvider;
    } else {
      return source.provider;
    }
  }

  @Override
  public boolean isPlaying() {
    return mediaPlayer.isPlaying();
  }

  @Override
  public long getPrepareCost() {
    // 0 before the first onPrepared and after any error.
    return prepareCost;
  }

  private void updateCost(long cost) {
    if (GlobalConfig.isDebug()) {
      Log.d(TAG, "updateCost: " + cost);
    }
    prepareCost = cost;
    startTime = 0;
  }

  @Override
  public View getWebView() {
    /* this should always occur in main/ui thread! */
    if (webViewSuit == null) return null;
    // Returns null from any thread while no suit exists; otherwise it must run on the main looper
    // or it throws.
    if (Looper.getMainLooper() != Looper.myLooper()) {
      throw new IllegalStateException("Must be called in UI thread.");
    } else {
      return webViewSuit.getWebView();
    }
  }

}
