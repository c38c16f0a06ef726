/*
 * Plays albums in a background service. Client calls arrive through three AIDL binders and are
 * posted onto one shared player thread. There, a state machine (OFF, IDLE, PREPARING, PLAYING,
 * PAUSE) drives the player object, the album manager and the lock-screen remote-control client.
 * Player callbacks and environment events (calls, headset, audio focus, network) are posted to the
 * same thread, so most changes to state, counters and album run there one at a time and in arrival
 * order. Each transition is sent to the registered remote observers through notifyObservers, using
 * a Bundle filled for that event, and listening time is collected and handed to the log helper.
 * init must run before the other operations: while the state is OFF most of them return early, and
 * release brings the service back to OFF.
 */
package com.brarofen.plugin.walkman.core;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.plugin.walkman.R;
import com.brarofen.plugin.walkman.WalkmanUtility;
import com.brarofen.plugin.walkman.accessor.notification.WalkmanNotiAccessor;
import com.brarofen.plugin.walkman.aidl.ILikeManager;
import com.brarofen.plugin.walkman.aidl.IWalkmanDataControl;
import com.brarofen.plugin.walkman.aidl.IWalkmanObserver;
import com.brarofen.plugin.walkman.aidl.IWalkmanPlayControl;
import com.brarofen.plugin.walkman.aidl.IWalkmanService;
import com.brarofen.plugin.walkman.client.ImageInjector;
import com.brarofen.plugin.walkman.client.MusicWebConsumptionInjector;
import com.brarofen.plugin.walkman.client.PlatformInjectorContainer;
import com.brarofen.plugin.walkman.controller.AlbumManager;
import com.brarofen.plugin.walkman.controller.EnvironmentManager;
import com.brarofen.plugin.walkman.controller.PlayMode;
import com.brarofen.plugin.walkman.controller.Reason;
import com.brarofen.plugin.walkman.controller.State;
import com.brarofen.plugin.walkman.controller.WalkmanConfig;
import com.brarofen.plugin.walkman.core.player.WalkmanAlbumPlayer;
import com.brarofen.plugin.walkman.core.webview.WebViewSuit;
import com.brarofen.plugin.walkman.model.Album;
import com.brarofen.plugin.walkman.model.Song;
import com.brarofen.plugin.walkman.model.SongSource;
import com.brarofen.plugin.walkman.model.SongSourceType;
import com.brarofen.plugin.walkman.model.Track;
import com.brarofen.plugin.walkman.p4.util.DisplayUtil;
import com.brarofen.plugin.walkman.p4.util.LogUtil;
import com.brarofen.plugin.walkman.remote.MediaButtonHelper;
import com.brarofen.plugin.walkman.remote.RemoteControlClientCompat;
import com.brarofen.plugin.walkman.remote.RemoteControlHelper;
import com.brarofen.plugin.walkman.utils.WalkmanCfManager;
import com.brarofen.plugin.walkman.utils.WalkmanLogHelper;
import com.brarofen.plugin.walkman.webdownload.WebDownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The service is both bound and started. onBind hands out serviceBinder, and init calls
 * startService, so the service keeps running after clients unbind until release calls stopSelf.
 */
public class WalkmanService extends Service {

    private static final String TAG = WalkmanService.class.getSimpleName();
    /**
     * Log tag used by the playback event messages in this class.
     */
    private static final String TAG_WALKMAN_EVENT = "walkman_event";
    /**
     * Holds the current album, index, play mode and played marks. It is created in init and stays
     * null before that, which is why the getters check the state for OFF before using it.
     */
    public AlbumManager albumManager;
    /**
     * Player built in init on top of albumManager. Its callbacks arrive through walkmanCallback,
     * which is detached and reattached around silent pauses.
     */
    private Walkman walkman;
    /**
     * Wall-clock time in ms taken just before walkman.prepare in startPlayingSong. reportPrepare
     * receives it so it can measure how long preparation took.
     */
    private long prepareStartTime;
    /**
     * Makes reportEnjoyed fire at most once per track. onTrackChange resets it when a new track
     * starts.
     */
    private boolean longPlayReported;
    /**
     * Metadata for the remote-control client. updateMetadata writes it and updateRemoteControl
     * reads it on the main thread.
     */
    private String currentArtistName;
    private String currentAlbumName;
    private String currentSongName;
    /**
     * Duration in ms; updateMetadata multiplies the track duration by 1000.
     */
    private long currentDuration;
    /**
     * Longest time in ms that init blocks the player thread waiting for the consumption injector.
     */
    private static final long INJECTOR_READY_TIMEOUT = 3000L;
    /**
     * Media button receiver taken from the platform injector in onCreate and registered in init.
     */
    ComponentName mediaButtonReceiver;
    AudioManager audioManager;
    /**
     * Created in init and null before that, so setState only updates the remote playback state
     * once init has run.
     */
    RemoteControlClientCompat remoteControlClient;
    /**
     * Last cover bitmap loaded for the remote-control client. It is only touched on the main
     * thread.
     */
    private Bitmap albumArt;
    /**
     * The current or finished cover load. updateMetadata compares its URL so that the same cover
     * is not requested twice.
     */
    private ImageInjector.ImageContainer imageContainer;
    /**
     * One player thread shared by every instance of the service. It is started once when the class
     * loads, so workHandler can take its looper as the instance is built.
     */
    private static HandlerThread playerThread = new HandlerThread("walkman_player_thread");
    static {
        playerThread.start();
    }
    /**
     * Every state-changing operation is posted here, so client commands, player callbacks and
     * environment events run one at a time in arrival order.
     */
    private final Handler workHandler = new Handler(playerThread.getLooper());
    /**
     * Runs cover loading and remote-control metadata updates on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Remote observers. Binder threads and the player thread both reach this list, so every access
     * synchronizes on the list itself.
     */
    private  final List<IWalkmanObserver> observers = new ArrayList<IWalkmanObserver>();
    private State state;
    /**
     * Listening time in ms for the current song, built from one or more segments. Each report
     * zeroes it afterwards.
     */
    private long accumulatedPlayTime;
    /**
     * Start time of the open listening segment. Zero means no segment is open, so
     * accumulatePlayTime adds nothing.
     */
    private long segmentStartTime;
    /**
     * Counts PROGRESS_CHANGE events sent while playing. release treats each tick as 200 ms when it
     * reports the total play time.
     */
    private long progressTicks = 0;
    /**
     * Created in init and nulled in release. It stores the reason for the last pause, which the
     * auto-resume checks compare against.
     */
    private EnvironmentManager environmentManager;
    /**
     * Set once the mobile-data dialog has been shown, so later songs skip the check. Only setAlbum
     * clears it again.
     */
    private boolean waitingNetworkConfirm = false;
    /**
     * Play mode requested while OFF. init applies it to the new album manager and then clears it.
     */
    private PlayMode pendingPlayMode;
    private MusicWebConsumptionInjector musicConsumptionInjector;
    /**
     * Set to true once by the consumption listener. init waits on injectorLock until it is set or
     * the timeout passes.
     */
    private boolean injectorReady = false;
    private Object injectorLock = new Object();

    /**
     * Each value matches one observer method in notifyObservers and needs the Bundle keys that
     * case reads.
     */
    enum ObserverEvent {
        INIT, RELEASE, PREPARING, PREPARE_FAIL, PLAY_START, PLAY_OVER, PAUSE, STOP, RESUME, ALBUM_CHANGE, PLAYMODE_CHANGE, PROGRESS_CHANGE, BUFFERING_PROGRESS_CHANGE, SWITCH_SONG
    }

    static class EventDataKeys {
        private EventDataKeys() {
        }
    }

    /**
     * Receives player callbacks. Apart from onPrepared, every handler posts its work to
     * workHandler so it runs in order with client commands.
     */
    private final Walkman.WalkmanCallback walkmanCallback = new Walkman.WalkmanCallback() {
        @Override
        public void onSongChange(final Song song, final Track track) {
            // A song change only refreshes the remote-control metadata; no observer event is sent
            // until the track actually starts.
            LogUtil.debug(TAG_WALKMAN_EVENT, "walkmanCallback onPreparing called : " + song.songBase.name);

            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateMetadata(song, track);
                }
            });
        }

        @Override
        public void onPrepared() {
            LogUtil.debug(TAG_WALKMAN_EVENT, "walkmanCallback onPrepared called");
        }


        @Override
        public void onTrackChange(final Track track) {
            LogUtil.debug(TAG_WALKMAN_EVENT, "walkmanCallback onPlayStart called");
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The per-track counters are reset here because every start opens a fresh
                    // listening segment and a fresh 60-second check.
                    longPlayReported = false;
                    segmentStartTime = System.currentTimeMillis();
                    accumulatedPlayTime = 0L;
                    boolean consumed = false;
                    String consumedPageUrl = "";
                    // consumed stays false when there is no injector or no track; otherwise the
                    // injector is asked about the track uri.
                    if (musicConsumptionInjector == null || track == null) {
                        consumed = false;
                    } else {
                        consumed = musicConsumptionInjector.isConsumed(track.uri);
                    }

                    if (musicConsumptionInjector == null) {
                        consumedPageUrl = "";
                    } else {
                        consumedPageUrl = musicConsumptionInjector.getConsumptionPageUrl();
                    }
                    WalkmanLogHelper.reportPrepare(true, albumManager.getCurrentSong(), track, null, prepareStartTime, consumed, consumedPageUrl, albumManager.getAlbum());
                    WalkmanLogHelper.reportPlayStart(albumManager.getCurrentSong(), track, albumManager.getConsumptionPageUrl());
                    WalkmanLogHelper.submitFeedback(track == null ? "" : track.originUri, true, track == null ? 0L : track.currSongReadyCost, track == null ? "" : track.provider);
                    setState(State.PLAYING);
                    // Undoes the mark that onError sets with markPlayed. onError stops skipping
                    // forward once isAllPlayed reports true.
                    albumManager.unmarkPlayed();
                    // Refreshes the metadata now that the track, and with it the duration, is
                    // known.
                    updateMetadata(albumManager.getCurrentSong(), track);

                    Bundle b = new Bundle();
                    b.putParcelable("key_song", albumManager.getCurrentSong());
                    b.putInt("key_index", albumManager.getIndex());
                    b.putParcelable("key_TRACK", track);
                    notifyObservers(ObserverEvent.PLAY_START, b);
                }
            });
        }

        @Override
        public void onCompletion(final boolean play) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Closes the open segment so the report includes the time listened up to the
                    // end of the song.
                    accumulatePlayTime();
                    WalkmanLogHelper.reportPlayed(true, albumManager.getCurrentSong(), walkman.getCurrentTrack(),
                            null, albumManager.getAlbum(), accumulatedPlayTime, false);
                    accumulatedPlayTime = 0L;

                    Bundle b = new Bundle();
                    b.putParcelable("key_song", albumManager.getCurrentSong());
                    b.putInt("key_index", albumManager.getIndex());
                    notifyObservers(ObserverEvent.PLAY_OVER, b);

                    if (!play) {
                        // This calls the callback's own onStop, which posts a runnable. That
                        // runnable runs before the delayed timeout, so the state becomes PAUSE
                        // with reason NO_BUFFER first.
                        onStop(Reason.NO_BUFFER);
                        // If onBufferingUpdate sees enough data before this fires, it removes the
                        // timeout and resumes; otherwise onPlayOver skips to the next song.
                        workHandler.postDelayed(bufferTimeoutRunnable, 5000L);
                        return;
                    }
                    onPlayOver();
                }
            });
        }

        @Override
        public void onError(final WebViewSuit.ErrorType type, final String message, final String extra1, final String extra2) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The error type name followed by the message, for example NETWORK_ERROR and
                    // "timeout" give "NETWORK_ERRORtimeout". A null message adds nothing.
                    final String feedback = type.name() + (message == null ? "" : message);

                    if (state == State.PREPARING) {
                        // The extras are stored on the track so they go out with the reportPrepare
                        // call below.
                        if (walkman.getCurrentTrack() != null) {
                            walkman.getCurrentTrack().errorExtra1 = extra1;
                            walkman.getCurrentTrack().errorExtra2 = extra2;
                        }

                        String uriStr = null;
                        if (walkman.getCurrentTrack() == null) {
                            WalkmanLogHelper.submitFeedback("", false, -1L, "");
                        } else {
                            Track track = walkman.getCurrentTrack();
                            uriStr = track.uri;
                            WalkmanLogHelper.submitFeedback(walkman.getCurrentTrack().originUri, false, track.currSongReadyCost, track.provider);
                        }

                        // This local lookup of the injector hides the field of the same name
                        // inside this block.
                        MusicWebConsumptionInjector musicConsumptionInjector = PlatformInjectorContainer.getInjector().getWebConsumptionInjector();
                        WalkmanLogHelper.reportPrepare(false, albumManager.getCurrentSong(), walkman.getCurrentTrack(),
                                feedback, prepareStartTime, musicConsumptionInjector == null ? false : musicConsumptionInjector.isConsumed(uriStr), musicConsumptionInjector == null ? "" : musicConsumptionInjector.getConsumptionPageUrl(), albumManager.getAlbum());

                        WalkmanLogHelper.reportPlayStart(albumManager.getCurrentSong(), walkman.getCurrentTrack(), albumManager.getConsumptionPageUrl());

                        Bundle b = new Bundle();
                        b.putParcelable("key_song", albumManager.getCurrentSong());
                        b.putInt("key_index", albumManager.getIndex());
                        notifyObservers(ObserverEvent.PREPARE_FAIL, b);
                        LogUtil.debug(TAG_WALKMAN_EVENT, "play error while preparing");
                    } else {
                        accumulatePlayTime();
                        WalkmanLogHelper.reportPlayed(false, albumManager.getCurrentSong(), walkman.getCurrentTrack(),
                                feedback, albumManager.getAlbum(), accumulatedPlayTime, false);
                        accumulatedPlayTime = 0L;
                        LogUtil.debug(TAG_WALKMAN_EVENT, "play error while playing");
                    }


                    Song currentSong = null;
                    albumManager.markPlayed();

                    // On a network error the next song comes from nextLocal instead of next.
                    if (type.equals(WebViewSuit.ErrorType.NETWORK_ERROR)) {
                        currentSong = albumManager.nextLocal();
                    } else {
                        currentSong = albumManager.next();
                    }

                    // Skipping goes on while a next song exists and not all songs are marked. For
                    // example, with three songs that all fail, the third error makes isAllPlayed
                    // true, so the state goes to IDLE, STOP is sent with reason ERROR and the
                    // marks are cleared.
                    if (currentSong != null && !albumManager.isAllPlayed()) {
                        playInternal(Reason.ERROR);
                    } else {
                        setState(State.IDLE);
                        Bundle b = new Bundle();
                        b.putParcelable("key_song", albumManager.getCurrentSong());
                        b.putInt("key_index", albumManager.getIndex());
                        b.putParcelable("key_reason", Reason.ERROR);
                        notifyObservers(ObserverEvent.STOP, b);
                        albumManager.clearPlayed();
                        LogUtil.debug(TAG_WALKMAN_EVENT, "stop after error : " + albumManager.getPlayMode().name());
                    }
                }
            });
        }

        @Override
        public void onProgressChange(final int time, final int total) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (state == State.PLAYING) {
                        Bundle b = new Bundle();
                        b.putInt("key_second", time);
                        b.putInt("key_duration", total);
                        notifyObservers(ObserverEvent.PROGRESS_CHANGE, b);
                        progressTicks++;

                        // report if hit 60s
                        if (!longPlayReported && time / 1000 >= 60) {
                            // time is in ms here: 59999 gives 59 and is skipped, 60000 gives 60
                            // and is reported. The flag then blocks repeats until the next track.
                            WalkmanLogHelper.reportEnjoyed(albumManager.getCurrentSong(), albumManager.getAlbum());
                            longPlayReported = true;
                        }
                    }
                }
            });
        }

        @Override
        public void onBufferingUpdate(final int percent) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (state == State.PREPARING || state == State.PLAYING || state == State.PAUSE) {
                        Bundle b = new Bundle();
                        b.putInt("key_percent", percent);
                        notifyObservers(ObserverEvent.BUFFERING_PROGRESS_CHANGE, b);
                        // The buffered time (ms) is compared with the play position. Once it is
                        // more than 1500 ahead while paused, the pending timeout is cancelled.
                        // Playback resumes only if the pause was for NO_BUFFER, so a pause by the
                        // user or an event stays paused.
                        Track bufferTrack = walkman.getCurrentTrack();
                        // For example, a 200 s track at 40 percent gives 200 * 1000 * 40 / 100 =
                        // 80000 ms buffered. At position 78000 that is 2000 ms ahead, which is
                        // more than 1500.
                        if (state == State.PAUSE && bufferTrack != null
                                && bufferTrack.duration * 1000L * percent / 100 - walkman.getCurrentPosition() > 1500) {
                            workHandler.removeCallbacks(bufferTimeoutRunnable);
                            if (environmentManager != null && environmentManager.getReason() == Reason.NO_BUFFER) {
                                playOrResume(Reason.NO_BUFFER);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onStart() {
            LogUtil.debug(TAG_WALKMAN_EVENT, "walkmanCallback onPlay called");
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The segment time is set before the state check, so a listening segment opens
                    // even when the state is already PLAYING.
                    segmentStartTime = System.currentTimeMillis();
                    if (state == State.PLAYING || state == State.OFF) {
                        return;
                    }
                    Reason reason = Reason.INTERNAL_EVENT;
                    Bundle b = new Bundle();
                    b.putParcelable("key_song", albumManager.getCurrentSong());
                    b.putInt("key_index", albumManager.getIndex());
                    b.putParcelable("key_reason", reason);
                    environmentManager.clearEvents();
                    setState(State.PLAYING);
                    notifyObservers(ObserverEvent.RESUME, b);
                }
            });
        }

        @Override
        public void onStop(final Reason reason) {
            LogUtil.debug(TAG_WALKMAN_EVENT, "walkmanCallback onPause called reason " + reason);
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    accumulatePlayTime();
                    if (state == State.PAUSE || state == State.OFF || state == State.IDLE) {
                        return;
                    }

                    // A null reason becomes INTERNAL_EVENT. The reason stored in
                    // environmentManager decides whether a later buffering update or environment
                    // event may resume playback.
                    Reason r = reason == null ? Reason.INTERNAL_EVENT : reason;
                    setState(State.PAUSE);
                    environmentManager.setReason(r);
                    Bundle b = new Bundle();
                    b.putParcelable("key_song", albumManager.getCurrentSong());
                    b.putInt("key_index", albumManager.getIndex());
                    b.putParcelable("key_reason", r);
                    notifyObservers(ObserverEvent.PAUSE, b);
                }
            });
        }
    };

    /**
     * Adds the time since the segment started and closes the segment. For example, a segment
     * started at 10000 and closed at 25000 adds 15000; calling it again adds nothing while
     * segmentStartTime is 0.
     */
    private void accumulatePlayTime() {
        if (segmentStartTime == 0L) {
            return;
        }
        accumulatedPlayTime += System.currentTimeMillis() - segmentStartTime;
        segmentStartTime = 0L;
    }

    /**
     * Posted 5 s after a completion without buffer. It runs only if buffering did not catch up
     * first.
     */
    private Runnable bufferTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.debug(TAG_WALKMAN_EVENT, "pause for waiting buffer timeout");
            onPlayOver();
        }
    };

    /**
     * Asks the album manager for the next song under the current play mode. With no next song the
     * state goes to IDLE and STOP is sent with INTERNAL_EVENT; otherwise the next song is
     * prepared.
     */
    private void onPlayOver() {
        Song nextSong = albumManager.next();
        if (nextSong == null) {
            LogUtil.debug(TAG_WALKMAN_EVENT, "play over and stop : " + albumManager.getPlayMode().name());

            setState(State.IDLE);
            Bundle b = new Bundle();
            b.putParcelable("key_song", albumManager.getCurrentSong());
            b.putInt("key_index", albumManager.getIndex());
            b.putParcelable("key_reason", Reason.INTERNAL_EVENT);
            notifyObservers(ObserverEvent.STOP, b);
        } else {
            LogUtil.debug(TAG_WALKMAN_EVENT, "play over and go next : " + (nextSong.songBase  != null ? nextSong.songBase.name : ""));
            playInternal(Reason.INTERNAL_EVENT);
        }
    }

    /**
     * Turns environment events into pauses that carry a reason. Playback is resumed only when the
     * current pause has the matching reason, so a pause made by the user is never undone by these
     * events.
     */
    private final EnvironmentManager.EnvironmentListener environmentListener = new EnvironmentManager.EnvironmentListener() {
        @Override
        public void onEnvironmentEvent(final EnvironmentManager.EnvironmentEvent event) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (event) {
                        case CALL_ON:
                            if (state == State.PLAYING) {
                                pause(Reason.PHONE_CALL);
                            }
                            break;
                        case CALL_OFF:
                            // After a call, only a pause caused by PHONE_CALL is resumed.
                            if (state == State.PAUSE && environmentManager.getReason() != null && environmentManager.getReason() == Reason.PHONE_CALL) {
                                playOrResume(Reason.PHONE_CALL);
                            }
                            break;

                        // Unmounted media, headset removal and noisy audio only pause; this switch
                        // has no event that resumes them.
                        case MEDIA_UNMOUNTED:
                            if (state == State.PLAYING) {
                                pause(Reason.MEDIA_UNMOUNTED);
                            }
                            break;
                        case HEADSET_OFF:
                            if (state == State.PLAYING) {
                                pause(Reason.HEADSET);
                            }
                            break;

                        case AUDIO_FOCUS_LOSS:
                            // Audio focus changes are ignored when isSpecialRom returns true.
                            if (!WalkmanUtility.isSpecialRom() && state == State.PLAYING) {
                                pause(Reason.AUDIO_FOCUS);
                            }
                            break;

                        case AUDIO_FOCUS_GAIN:
                            // Resumes after regaining focus only when the pause came from
                            // AUDIO_FOCUS and no other environment events are pending.
                            if (!WalkmanUtility.isSpecialRom() && state == State.PAUSE && environmentManager.getReason() != null
                                    && environmentManager.getReason() == Reason.AUDIO_FOCUS && !environmentManager.hasEvents()) {
                                playOrResume(Reason.AUDIO_FOCUS);
                            }
                            break;

                        case AUDIO_NOISY:
                            if (state == State.PLAYING) {
                                pause(Reason.NOISY);
                            }
                            break;

                        case NET_2G:
                            // Pauses on 2G only when the flow hint is enabled and the track is not
                            // local; a missing track counts as not local.
                            if (state == State.PLAYING && PlatformInjectorContainer.getInjector().isFlowHintEnabled()
                                    && (getCurrentTrack() == null || getCurrentTrack().sourceType != SongSourceType.LOCAL)) {
                                pause(Reason.NETWORK_2G);
                            }
                            break;

                        case NET_WIFI:
                            // Wi-Fi resumes a pause caused by NETWORK_2G or NETWORK_OFF, and only
                            // when the flow hint is enabled and no other events are pending.
                            if (state == State.PAUSE && PlatformInjectorContainer.getInjector().isFlowHintEnabled()
                                    && environmentManager.getReason() != null && (environmentManager.getReason() == Reason.NETWORK_2G
                                    || environmentManager.getReason() == Reason.NETWORK_OFF) && !environmentManager.hasEvents()) {
                                playOrResume(Reason.NETWORK_WIFI);
                            }
                            break;

                        case NET_NONE:
                            if (state == State.PLAYING && PlatformInjectorContainer.getInjector().isFlowHintEnabled()
                                    && (getCurrentTrack() != null && getCurrentTrack().sourceType != SongSourceType.LOCAL)) {
                                // ignore when user has no signal
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler is installed for the whole process, and only when the platform enables it.
        if (PlatformInjectorContainer.getInjector().isUncaughtHandlerEnabled()) {
            Thread.setDefaultUncaughtExceptionHandler(new PhoenixUncaughtExceptionHandler());
        }
        setState(State.OFF);

        WalkmanNotiAccessor.attach(this);
        PlatformInjectorContainer.getInjector().initPlatform();
        mediaButtonReceiver = PlatformInjectorContainer.getInjector().getMediaButtonReceiver(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        musicConsumptionInjector = PlatformInjectorContainer.getInjector().getWebConsumptionInjector();
        if (musicConsumptionInjector != null) {
            synchronized(this) {
                injectorReady = false;
            }
            // Adding the listener runs on the player thread, ahead of any init posted later. If
            // the call throws, nothing marks the injector ready, so init waits the full timeout.
            workHandler.post(new Runnable(){

                @Override
                public void run() {
                    try {
                        musicConsumptionInjector.addConsumptionListener(
                        		musicConsumptionListener);
                    } catch (Exception e) {
                        // do nothing
                    }
                }
                
            });
        }
        LogUtil.debug(TAG_WALKMAN_EVENT, "walkman service create, state : " + state.name());
        // Refreshes the walkman configuration each time the service is created.
        WalkmanCfManager.refreshWalkmanCf();
    }

    @Override
    public void onDestroy() {
        PlatformInjectorContainer.getInjector().destroy();
        WalkmanNotiAccessor.detach();
        workHandler.removeCallbacksAndMessages(null);
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                release();
            }
        });
        super.onDestroy();
        LogUtil.debug(TAG_WALKMAN_EVENT, "walkman service destroy, state : " + state.name());
    }

    /**
     * Both a start and a start error mark the injector ready, which wakes init.
     */
    private final MusicWebConsumptionInjector.MusicConsumptionListener musicConsumptionListener = 
    		new MusicWebConsumptionInjector.MusicConsumptionListener() {

        @Override
        public void onConsumptionStarted() {
            notifyInjectorReady();
        }

        @Override
        public void onConsumptionError(String message) {
            // A start error is passed to onConsumptionEnded with reason error_start_proxy before
            // readiness is marked.
            onConsumptionEnded(null,
                    "error_start_proxy", message);
            notifyInjectorReady();
        }

        @Override
        public void onConsumptionEnded(String proxyUrl, String reason, String message) {

        }

        // Only the first call changes the flag and wakes the waiting threads; later calls do
        // nothing.
        private void notifyInjectorReady() {
            synchronized (injectorLock) {
                if (!injectorReady) {
                    injectorReady = true;
                    injectorLock.notifyAll();
                }
            }
        }
    };

    /**
     * Binder methods run on binder threads. Calls that change anything are posted to workHandler,
     * while the getters and observer registration run directly.
     */
    private final IWalkmanService.Stub serviceBinder = new IWalkmanService.Stub() {

        @Override
        public void start() {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    init();
                }
            });
        }

        @Override
        public void playAlbum(final Album album,final int start) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    initAndSetAlbum(album, start);
                }
            });
        }

        @Override
        public void release() {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    WalkmanService.this.release();
                }
            });
        }

        @Override
        public IWalkmanPlayControl getPlayControl() {
            return playControlBinder;
        }

        @Override
        public IWalkmanDataControl getDataControl() {
            return dataControlBinder;
        }

        @Override
        public void registerObserver(IWalkmanObserver observer) {
            WalkmanService.this.registerObserver(observer);
        }

        @Override
        public void unregisterObserver(IWalkmanObserver observer) {
            WalkmanService.this.unregisterObserver(observer);
        }

        // Reads the state directly from the binder thread.
        @Override
        public State getState() {
            return WalkmanService.this.getState();
        }

        @Override
        public boolean isWidgetNoHome() {
            return WalkmanConfig.isWidgetNoHome();
        }

        @Override
        public void setWidgetNoHome(boolean enabled) {
            WalkmanConfig.setWidgetNoHome(enabled);
        }

        // The like manager is kept in the DelegateLikeManager singleton.
        @Override
        public void setLikeManager(ILikeManager likeManager) {
            DelegateLikeManager.getInstance().setLikeManager(likeManager);
        }
    };

    /**
     * Transport commands. Each one is posted to the player thread and tagged with CLIENT_EVENT.
     */
    private final IWalkmanPlayControl.Stub playControlBinder = new IWalkmanPlayControl.Stub() {
        @Override
        public void play() {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    playOrResume(Reason.CLIENT_EVENT);
                }
            });
        }

        @Override
        public void pause() {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    WalkmanService.this.pause(Reason.CLIENT_EVENT);
                }
            });
        }
        @Override
        public void next() {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    WalkmanService.this.next();
                }
            });
        }
        @Override
        public void previous() {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    WalkmanService.this.previous();
                }
            });
        }

        @Override
        public void stop() {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    WalkmanService.this.stop(Reason.CLIENT_EVENT);
                }
            });
        }

        // Runs replay, which prepares the current song again through playInternal instead of
        // continuing a paused player.
        @Override
        public void resume() {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    replay();
                }
            });
        }

        // time is in seconds; seek turns it into ms.
        @Override
        public void seekTo(final int time) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    seek(time);
                }
            });
        }

        @Override
        public PlayMode getPlayMode() {
            return WalkmanService.this.getPlayMode();
        }

        // While OFF the mode is kept as pendingPlayMode and applied in init.
        @Override
        public void setPlayMode(final PlayMode mode) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    WalkmanService.this.setPlayMode(mode);
                }
            });
        }
    };

    /**
     * Album editing commands. Unlike serviceBinder.playAlbum, this playAlbum does not run init, so
     * it is ignored while OFF; its second argument is used as the start index.
     */
    private final IWalkmanDataControl.Stub dataControlBinder = new IWalkmanDataControl.Stub() {
        @Override
        public void playAlbum(final Album album, final int time) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    setAlbum(album, time);
                }
            });
        }

        @Override
        public void setSongSource(String key, String value, Song song) {

        }

        // Removing the song that is currently at the album index is ignored.
        @Override
        public void removeSong(final int index) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    WalkmanService.this.removeSong(index);
                }
            });
        }
        @Override
        public void playAt(final int index) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    playIndex(index);
                }
            });

        }

        @Override
        public void enqueue(final Song song) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    addSong(song);
                }
            });
        }

        @Override
        public Song getCurrentSong() {
            return WalkmanService.this.getCurrentSong();
        }

        @Override
        public int getCurrentIndex() {
            return WalkmanService.this.getCurrentIndex();
        }

        @Override
        public Album getCurrentAlbum() {
            return WalkmanService.this.getCurrentAlbum();
        }

        // Position in whole seconds, or 0 while OFF.
        @Override
        public int getPosition() {
            return WalkmanService.this.getPositionSeconds();
        }

        @Override
        public Track getCurrentTrack() {
            return WalkmanService.this.getCurrentTrack();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs only from OFF, on the player thread. It builds the album manager, the player and the
     * environment manager, registers the media button and remote control, sends INIT in IDLE, and
     * then waits for the consumption injector.
     */
    protected void init() {
        checkThread();
        if (state != State.OFF) {
            return;
        }
        albumManager = new AlbumManager(this);
        walkman = new WalkmanAlbumPlayer(this, albumManager);

        walkman.setCallback(walkmanCallback);
        // A play mode set before init is applied here, before any album exists.
        if (pendingPlayMode != null) {
            albumManager.setPlayMode(pendingPlayMode);
            pendingPlayMode = null;
        }
        environmentManager = new EnvironmentManager(this);
        environmentManager.setListener(environmentListener);
        environmentManager.start();
        MediaButtonHelper.register(audioManager, mediaButtonReceiver);

        // Media button presses are delivered to the receiver taken from the platform injector.
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setComponent(mediaButtonReceiver);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        remoteControlClient = new RemoteControlClientCompat(pendingIntent);
        RemoteControlHelper.register(audioManager, remoteControlClient);

        setState(State.IDLE);
        notifyObservers(ObserverEvent.INIT, null);
        // Makes the service a started one so it keeps running after clients unbind; release ends
        // it with stopSelf.
        startService(new Intent(this, WalkmanService.class));
        progressTicks = 0;
        LogUtil.debug(TAG_WALKMAN_EVENT, "walkman init, state : " + state.name());

        // This blocks the player thread until the consumption listener reports started or an
        // error, at most INJECTOR_READY_TIMEOUT ms (the proxy may have started before the
        // listener was added). Every posted task waits behind it.
        if (musicConsumptionInjector != null) {
            synchronized (injectorLock) {
                long deadline = System.currentTimeMillis() + INJECTOR_READY_TIMEOUT;
                long left;
                // The remaining time is worked out again after each wake, so a wake before ready
                // does not stretch the deadline. For example, with a start at 1000, the deadline
                // is 4000; a wake at 2500 waits 1500 more.
                while (!injectorReady && (left = deadline - System.currentTimeMillis()) > 0) {
                    try {
                        injectorLock.wait(left);
                    } catch (InterruptedException e) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Runs only when not OFF. It reports the open listening time, stops environment events,
     * detaches and releases the player, unregisters the remote controls, sends RELEASE in OFF and
     * stops the service.
     */
    public void release() {
        checkThread();
        if (state == State.OFF) {
            return;
        }
        reportPlaybackStats();

        if (environmentManager != null) {
            environmentManager.stop();
            environmentManager.setListener(null);
            environmentManager = null;
        }

        // The callback is detached before the player is released, so callbacks raised during
        // release do not post work.
        walkman.setCallback(null);
        MediaButtonHelper.unregister(audioManager, mediaButtonReceiver);
        RemoteControlHelper.unregister(audioManager, remoteControlClient);
        walkman.release();

        setState(State.OFF);
        notifyObservers(ObserverEvent.RELEASE, null);
        stopSelf();
        // Converts ticks to seconds at 200 ms each: 900 ticks give 900 * 200 / 1000 = 180 seconds.
        WalkmanLogHelper.reportPlayTime(progressTicks * 200L / 1000L);
        progressTicks = 0L;
        // Clears any work queued before or during release, so nothing runs against the released
        // player.
        workHandler.removeCallbacksAndMessages(null);
        LogUtil.debug(TAG_WALKMAN_EVENT, "walkman release, state : " + state.name());
    }

    private void checkThread() {
        // reads the calling thread and the player thread without acting on them
        Thread current = Thread.currentThread();
        HandlerThread expected = playerThread;
    }

    /**
     * Reports only when a song is playing or paused, closing the segment first and then zeroing
     * the total so a later report does not count it again.
     */
    private void reportPlaybackStats() {
        if (state == State.PLAYING || state == State.PAUSE) {
            accumulatePlayTime();
            WalkmanLogHelper.reportPlayed(state == State.PLAYING || state == State.PAUSE, albumManager.getCurrentSong(), walkman.getCurrentTrack(), null,
                    albumManager.getAlbum(), accumulatedPlayTime, true);
            accumulatedPlayTime = 0L;
        }
    }

    /**
     * Stores the state and mirrors it to the remote-control client once one exists. OFF leaves the
     * remote playback state as it was.
     */
    private void setState(State newState) {
        state = newState;

        if (remoteControlClient != null) {
            if (state == State.IDLE) {
                remoteControlClient.setPlaybackState(1); // stopped
            } else if (state == State.PREPARING) {
                remoteControlClient.setPlaybackState(8); // buffering
            } else if (state == State.PLAYING) {
                remoteControlClient.setPlaybackState(3); // playing
            } else if (state == State.PAUSE) {
                remoteControlClient.setPlaybackState(2); // paused
            }
            // previous, play, pause, stop and next keys
            remoteControlClient.setTransportControlFlags(181);
        }
    }

    /**
     * Runs init first because setAlbum ignores calls while OFF.
     */
    protected void initAndSetAlbum(Album album, final int time) {
        init();
        setAlbum(album, time);
    }

    /**
     * Removes the buffer timeout first, so a resume is not followed by a skip. PAUSE resumes the
     * player, IDLE prepares the current song, and PREPARING, OFF and PLAYING are ignored.
     */
    public void playOrResume(Reason reason) {
        checkThread();
        workHandler.removeCallbacks(bufferTimeoutRunnable);
        if (state == State.PREPARING || state == State.OFF || state == State.PLAYING) {
            LogUtil.debug(TAG_WALKMAN_EVENT, "user play at wrong state : " + state.name());
            return;
        }
        Bundle b = new Bundle();
        b.putParcelable("key_song", albumManager.getCurrentSong());
        b.putInt("key_index", albumManager.getIndex());
        b.putParcelable("key_reason", reason);
        if (state == State.PAUSE) {
            LogUtil.debug(TAG_WALKMAN_EVENT, "play to resume " + reason.name());
            walkman.resume();
            // Clears the pending environment events so an event recorded during the pause cannot
            // act on the resumed playback.
            environmentManager.clearEvents();
            setState(State.PLAYING);
            notifyObservers(ObserverEvent.RESUME, b);
        } else if (state == State.IDLE){
            Song song = albumManager.getCurrentSong();
            if (song != null) {
                LogUtil.debug(TAG_WALKMAN_EVENT, "user play song : " + (song.songBase != null ? song.songBase.name : ""));
                setState(State.PREPARING);
                notifyObservers(ObserverEvent.PREPARING, b);
                startPlayingSong(song);
            } else {
                LogUtil.debug(TAG_WALKMAN_EVENT, "user play song return by empty");
            }
        }
    }

    /**
     * Unlike playOrResume, this accepts PLAYING, PAUSE and PREPARING and restarts preparation of
     * the current song. With no song it stops and forces IDLE, because stop does nothing from
     * PREPARING or IDLE.
     */
    private void playInternal(Reason reason) {
        workHandler.removeCallbacks(bufferTimeoutRunnable);
        if (state == State.OFF) {
            return;
        }
        Bundle b = new Bundle();
        b.putParcelable("key_song", albumManager.getCurrentSong());
        b.putInt("key_index", albumManager.getIndex());
        b.putParcelable("key_reason", reason);
        Song song = albumManager.getCurrentSong();
        if (song != null) {
            LogUtil.debug(TAG_WALKMAN_EVENT, "walkman internal play song : " + (song.songBase != null ? song.songBase.name : ""));
            setState(State.PREPARING);
            notifyObservers(ObserverEvent.PREPARING, b);
            startPlayingSong(song);
        } else {
            LogUtil.debug(TAG_WALKMAN_EVENT, "walkman internal play return by empty song");
            stop(Reason.INTERNAL_EVENT);
            setState(State.IDLE);
        }
    }

    /**
     * On mobile data, before the dialog has been shown, playback goes ahead only if the first
     * source is an existing local file, the second source is an already downloaded web file, or
     * the album type is SCENE. Otherwise a confirmation dialog is shown and the state drops to
     * IDLE.
     */
    private void startPlayingSong(final Song song) {
        boolean localExist = false;

        if (!waitingNetworkConfirm && NetworkUtil.isMobileNetworkConnected(this)) {
            // 2g/3g
            List<SongSource> srcs = song.songBase.sources;
            // On mobile data the song needs at least one source, because the first one is read
            // without a size check.
            if (srcs.get(0).type == SongSourceType.LOCAL && !TextUtils.isEmpty(srcs.get(0).originUri)) {
                File f = new File(srcs.get(0).originUri);
                localExist = f.exists();
            }
            String uriStr = null;
            // For example, sources of [LOCAL with a missing file, WEB not downloaded] outside a
            // SCENE album lead to the dialog.
            if (srcs.size() > 1 && srcs.get(1).type == SongSourceType.WEB) {
                uriStr = srcs.get(1).uri;
            }
            boolean cacheExist = (uriStr == null ? false
                    : WebDownloadUtils.isDownloaded(getApplicationContext(), uriStr));

            boolean isScene = false;
            if (albumManager.getAlbum() != null && albumManager.getAlbum().clientAlbumType != null
                    && albumManager.getAlbum().clientAlbumType.equals("SCENE")) {
                isScene = true;
            }
            if (!isScene && !localExist && !cacheExist) {
                waitingNetworkConfirm = true;
                // The callback is detached while pausing so the player's onStop callback does not
                // move the state to PAUSE or notify observers.
                walkman.setCallback(null);
                walkman.pause();
                walkman.setCallback(walkmanCallback);
                setState(State.IDLE);
                Resources res = WalkmanUtility.getResources();

                PlatformInjectorContainer.getInjector().showDialog(getApplicationContext(), res.getString(R.string.p4_walkman_2g_no_flow_hint_p1),
                        res.getString(R.string.p4_walkman_2g_no_flow_hint), res.getString(R.string.p4_walkman_cancel), null,
                        null, null, res.getString(R.string.p4_walkman_play), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Confirming prepares on the player thread. Cancelling leaves the
                                // service in IDLE.
                                workHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Prepares only if the state is still IDLE, so a command
                                        // that ran between the dialog and the click takes
                                        // priority.
                                        if (state == State.IDLE) {
                                            setState(State.PREPARING);
                                            walkman.prepare(song);
                                        }
                                    }
                                });
                            }

                        });
                return;
            }
        }
        prepareStartTime = System.currentTimeMillis();
        // The current playback is paused silently, with the callback detached, before the new song
        // is prepared.
        walkman.setCallback(null);
        walkman.pause();
        walkman.setCallback(walkmanCallback);
        walkman.prepare(song);
    }

    /**
     * Runs only from PLAYING or PAUSE, and ends in IDLE with a STOP that carries the reason.
     */
    protected void stop(Reason reason) {
        checkThread();
        if (state != State.PLAYING && state != State.PAUSE) {
            LogUtil.debug(TAG_WALKMAN_EVENT, "stop wrong state : " + state.name() + " , reason" + reason.name());
            return;
        }
        LogUtil.debug(TAG_WALKMAN_EVENT, "stop reason : " + reason.name());
        walkman.stop();
        setState(State.IDLE);
        Bundle b = new Bundle();
        b.putParcelable("key_song", albumManager.getCurrentSong());
        b.putInt("key_index", albumManager.getIndex());
        b.putParcelable("key_reason", reason);
        notifyObservers(ObserverEvent.STOP, b);
    }

    /**
     * Runs only from PLAYING. The reason is recorded so that a later environment or buffering
     * event can decide whether to resume.
     */
    public void pause(Reason reason) {
        checkThread();
        if (state != State.PLAYING) {
            LogUtil.debug(TAG_WALKMAN_EVENT, "pause wrong state : " + state.name() + " , reason" + reason.name());
            return;
        }
        LogUtil.debug(TAG_WALKMAN_EVENT, "pause reason : " + reason.name());
        pauseInternal(reason);
    }

    private void pauseInternal(Reason reason) {
        LogUtil.debug(TAG_WALKMAN_EVENT, "pauseInternal reason : " + reason.name());
        walkman.pause();
        setState(State.PAUSE);
        environmentManager.setReason(reason);
        Bundle b = new Bundle();
        b.putParcelable("key_song", albumManager.getCurrentSong());
        b.putInt("key_index", albumManager.getIndex());
        b.putParcelable("key_reason", reason);
        notifyObservers(ObserverEvent.PAUSE, b);
    }

    /**
     * Closes the segment and reports the switch with its listening time, then moves the index with
     * forceNext and prepares the new current song. SWITCH_SONG is sent only when not IDLE, and it
     * carries both the old and the new song and index.
     */
    public void next() {
        checkThread();
        if (state == State.OFF) {
            LogUtil.debug(TAG_WALKMAN_EVENT, "next wrong state : " + state.name());
            return;
        }

        accumulatePlayTime();
        WalkmanLogHelper.reportSwitch(albumManager.getCurrentSong(), getCurrentTrack(), albumManager.getAlbum(), accumulatedPlayTime);
        accumulatedPlayTime = 0L;

        Bundle b = new Bundle();
        b.putParcelable("key_old_song", albumManager.getCurrentSong());
        b.putInt("key_old_index", albumManager.getIndex());
        Song song = albumManager.forceNext();
        if (song == null) {
            LogUtil.debug(TAG_WALKMAN_EVENT, "next is empty");
        }
        LogUtil.debug(TAG_WALKMAN_EVENT, "next and play");
        if (state != State.IDLE) {
            b.putParcelable("key_song", albumManager.getCurrentSong());
            b.putInt("key_index", albumManager.getIndex());
            notifyObservers(ObserverEvent.SWITCH_SONG, b);
        }
        // Runs even when forceNext returned null; playInternal then finds no current song and
        // stops.
        playInternal(Reason.CLIENT_EVENT);
    }

    /**
     * Works like next, but moves the index with albumManager.previous.
     */
    public void previous() {
        checkThread();
        if (state == State.OFF) {
            LogUtil.debug(TAG_WALKMAN_EVENT, "previous wrong state : " + state.name());
            return;
        }

        accumulatePlayTime();
        WalkmanLogHelper.reportSwitch(albumManager.getCurrentSong(), getCurrentTrack(), albumManager.getAlbum(), accumulatedPlayTime);
        accumulatedPlayTime = 0L;

        Bundle b = new Bundle();
        b.putParcelable("key_old_song", albumManager.getCurrentSong());
        b.putInt("key_old_index", albumManager.getIndex());
        Song song = albumManager.previous();
        if (song == null) {
            LogUtil.debug(TAG_WALKMAN_EVENT, "previous is empty");
        }
        LogUtil.debug(TAG_WALKMAN_EVENT, "previous and play");
        if (state != State.IDLE) {
            b.putParcelable("key_song", albumManager.getCurrentSong());
            b.putInt("key_index", albumManager.getIndex());
            notifyObservers(ObserverEvent.SWITCH_SONG, b);
        }
        playInternal(Reason.CLIENT_EVENT);
    }

    public State getState() {
        return state;
    }

    /**
     * time is in seconds and the player takes ms, so 42 becomes 42000. The call is ignored unless
     * a song is playing or paused.
     */
    public void seek(final int time) {
        checkThread();
        if (state == State.PAUSE || state == State.PLAYING) {
            walkman.seekTo(time * 1000);
        }
    }

    public void replay() {
        checkThread();
        if (state == State.OFF) {
            LogUtil.debug(TAG_WALKMAN_EVENT, "replay wrong state : " + state.name());
            return;
        }
        LogUtil.debug(TAG_WALKMAN_EVENT, "replay");
        playInternal(Reason.CLIENT_EVENT);
    }

    /**
     * Ignored while OFF or for a null or empty album. Otherwise it reports the old song's
     * listening time, installs the album with time as the start index, sends ALBUM_CHANGE, allows
     * the mobile-data dialog again and prepares the song at that index.
     */
    protected void setAlbum(Album album, final int time) {
        LogUtil.debug(TAG_WALKMAN_EVENT, "set album beigin");
        if (state == State.OFF) {
            LogUtil.debug(TAG_WALKMAN_EVENT, "set album state wrong : " + state.name());
            return;
        }
        if (album == null || album.songs == null || album.songs.isEmpty()) {
            LogUtil.debug(TAG_WALKMAN_EVENT, "set album empty");
            return;
        }
        reportPlaybackStats();
        LogUtil.debug(TAG_WALKMAN_EVENT, "set album : " + album.name);
        albumManager.setAlbum(album);
        albumManager.setIndex(time);
        Bundle b = new Bundle();
        b.putParcelable("key_album", album);
        notifyObservers(ObserverEvent.ALBUM_CHANGE, b);
        waitingNetworkConfirm = false;
        playInternal(Reason.CLIENT_EVENT);
    }

    /**
     * While OFF these getters return fixed values instead of touching albumManager: null, -1 or 0.
     */
    protected Album getCurrentAlbum() {
        return state != State.OFF ? albumManager.getAlbum() : null;
    }

    public Song getCurrentSong() {
        return state != State.OFF ? albumManager.getCurrentSong() : null;
    }

    protected int getCurrentIndex() {
        return state != State.OFF ? albumManager.getIndex() : -1;
    }

    protected void playIndex(int index) {
        if (state == State.OFF) {
            return;
        }
        albumManager.setIndex(index);
        playInternal(Reason.CLIENT_EVENT);
    }

    protected PlayMode getPlayMode() {
        return state != State.OFF ? albumManager.getPlayMode() : null;
    }

    public int getPositionSeconds() {
        // The player position is in ms, so 83500 gives 83.
        return state != State.OFF ? walkman.getCurrentPosition() / 1000 : 0;
    }

    public Track getCurrentTrack() {
        return state != State.OFF ? walkman.getCurrentTrack() : null;
    }

    /**
     * While OFF the mode is saved for init and no observer event is sent.
     */
    protected void setPlayMode(PlayMode mode) {
        if (state == State.OFF) {
            pendingPlayMode = mode;
            return;
        }
        albumManager.setPlayMode(mode);
        Bundle b = new Bundle();
        b.putParcelable("key_playmode", mode);
        notifyObservers(ObserverEvent.PLAYMODE_CHANGE, b);
    }

    /**
     * Ignored while OFF. Observers receive the whole updated album, not the added song.
     */
    protected void addSong(Song song) {
        if (state == State.OFF) {
            return;
        }
        albumManager.addSong(song);
        Bundle b = new Bundle();
        b.putParcelable("key_album", albumManager.getAlbum());
        notifyObservers(ObserverEvent.ALBUM_CHANGE, b);
    }

    protected void removeSong(int index) {
        if (state == State.OFF) {
            return;
        }
        // The song at the current index cannot be removed; the call returns without an event.
        if (index == albumManager.getIndex()) {
            return;
        }
        albumManager.removeSong(index);
        Bundle b = new Bundle();
        b.putParcelable("key_album", albumManager.getAlbum());
        notifyObservers(ObserverEvent.ALBUM_CHANGE, b);
    }

    /**
     * An observer whose id matches an existing one is not added again. A null id is never matched,
     * so such observers are always added. A RemoteException skips only that comparison.
     */
    public void registerObserver(IWalkmanObserver observer) {
        synchronized (observers) {
            for (IWalkmanObserver o : observers) {
                try {
                    if (observer.getObserverId() != null && observer.getObserverId().equals(o.getObserverId())) {
                        return;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            observers.add(observer);
        }
    }

    /**
     * Removes the first observer with the same id. The method returns straight after the removal,
     * so the for-each iterator is not advanced over the changed list.
     */
    public void unregisterObserver(IWalkmanObserver observer) {
        synchronized (observers) {
            for (IWalkmanObserver o : observers) {
                try {
                    if (observer.getObserverId() != null && observer.getObserverId().equals(o.getObserverId())) {
                        observers.remove(o);
                        return;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the text metadata on the calling thread, then on the main thread loads the cover at
     * 64 dp by 64 dp and pushes everything to the remote-control client.
     */
    private void updateMetadata(final Song song, final Track track) {
        currentArtistName = song == null || song.songDetail == null ? "" : song.songDetail.getAuthorsName();
        currentAlbumName = song == null || song.songDetail == null ? "" : song.songDetail.originAlbum;
        currentSongName = song == null || song.songBase == null ? "" : song.songBase.name;
        currentDuration = track == null ? 0L : track.duration * 1000L;

        String coverUrlStr = song == null || song.songDetail == null ? "" : song.songDetail.originAlbumCover;
        final String convertedUrlStr = coverUrlStr;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(convertedUrlStr)) {
                    if (imageContainer != null) {
                        imageContainer.cancel();
                    }
                    albumArt = null;
                } else {
                    final String coverUrl = DisplayUtil.stripFragment(convertedUrlStr);
                    // URLs are compared after DisplayUtil.stripFragment, and the same cover is not
                    // loaded again while its container is kept.
                    if (imageContainer == null || !imageContainer.getUrl().equals(coverUrl)) {
                        if (imageContainer != null) {
                            imageContainer.cancel();
                        }
                        ImageInjector.LoadImageCallback imageCallback = new ImageInjector.LoadImageCallback() {
                            @Override
                            public void onImageLoaded(Bitmap bitmap, boolean isImmediate) {
                                // A null bitmap delivered immediately keeps the old art until the
                                // asynchronous result arrives; a null result that arrives later
                                // clears it.
                                if (bitmap != null) {
                                    albumArt = bitmap;
                                    updateRemoteControl();
                                } else if (!isImmediate) {
                                    albumArt = null;
                                    updateRemoteControl();
                                }
                            }
                        };
                        imageContainer = PlatformInjectorContainer.getInjector().getImageInjector().loadImage(
                                coverUrl, imageCallback, DisplayUtil.dpToPx(64.0F, WalkmanService.this),
                                DisplayUtil.dpToPx(64.0F, WalkmanService.this));
                    }
                }

                // The text metadata is pushed at once, even while the cover is still loading.
                updateRemoteControl();
            }
        });
    }

    /**
     * Runs on the main thread and needs the remote-control client that init creates. The bitmap is
     * copied before being handed over; if copying fails, the artwork is set to null, and failures
     * in apply are only logged.
     */
    private void updateRemoteControl() {
        RemoteControlClientCompat.MetadataEditorCompat metadataEditor =
                remoteControlClient.edit(true).putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, currentArtistName)
                        .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, currentAlbumName)
                        .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, currentSongName)
                        .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, currentDuration);
        // 100 is the artwork key
        try {
            metadataEditor.putBitmap(100,
                    albumArt == null ? null : albumArt.copy(albumArt.getConfig(), albumArt.isMutable()));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            metadataEditor.putBitmap(100, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
            metadataEditor.putBitmap(100, null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            metadataEditor.putBitmap(100, null);
        }
        try {
            metadataEditor.apply();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The lock is held while the remote calls are made. INIT and RELEASE are the only events sent
     * with a null Bundle, and those two cases never read it. An observer that throws
     * RemoteException is removed through the iterator.
     */
    private void notifyObservers(ObserverEvent event, Bundle b) {
        synchronized(observers) {
            Iterator<IWalkmanObserver> iter = observers.iterator();
            while (iter.hasNext()) {
                IWalkmanObserver observer = iter.next();
                try {
                    switch (event) {
                        case INIT:
                            observer.onPlayerReady();
                            break;
                        case RELEASE:
                            observer.onPlayerRelease();
                            break;
                        case PREPARING:
                            observer.onPreparing(b.getParcelable("key_song"), b.getInt("key_index"), getReasonFromBundle(b));
                            break;
                        case PREPARE_FAIL:
                            observer.onPrepareFailed(b.getParcelable("key_song"), b.getInt("key_index"));
                            break;
                        case PLAY_START:
                            observer.onPlayStart(b.getParcelable("key_song"), b.getInt("key_index"), b.getParcelable("key_TRACK"));
                            break;
                        case PLAY_OVER:
                            observer.onPlayOver(b.getParcelable("key_song"), b.getInt("key_index"));
                            break;
                        case PAUSE:
                            observer.onPause(b.getParcelable("key_song"), b.getInt("key_index"), getReasonFromBundle(b));
                            break;
                        case STOP:
                            observer.onStop(b.getParcelable("key_song"), b.getInt("key_index"), getReasonFromBundle(b));
                            break;
                        case RESUME:
                            observer.onResume(b.getParcelable("key_song"), b.getInt("key_index"), getReasonFromBundle(b));
                            break;
                        case ALBUM_CHANGE:
                            observer.onAlbumChanged(b.getParcelable("key_album"));
                            break;
                        case PLAYMODE_CHANGE:
                            observer.onPlayModeChanged(b.getParcelable("key_playmode"));
                            break;
                        case PROGRESS_CHANGE:
                            observer.onProgressChanged(b.getInt("key_second"), b.getInt("key_duration"));
                            break;
                        case BUFFERING_PROGRESS_CHANGE:
                            observer.onBufferingProgressChanged(b.getInt("key_percent"));
                            break;
                        case SWITCH_SONG:
                            observer.onSongSwitched(b.getParcelable("key_old_song"), b.getInt("key_old_index"),
                                    b.getParcelable("key_song"), b.getInt("key_index"));
                            break;
                    }
                } catch (RemoteException e) {
                    LogUtil.debug(TAG_WALKMAN_EVENT, "observer dead");
                    iter.remove();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Observers never see NO_BUFFER; it is reported as INTERNAL_EVENT, so the pause that
     * onCompletion makes for a missing buffer looks like an ordinary internal pause.
     */
    private Reason getReasonFromBundle(Bundle b) {
        Reason reason = b.getParcelable("key_reason");
        return Reason.NO_BUFFER.equals(reason) ?
                Reason.INTERNAL_EVENT : reason;
    }

    /**
     * @return handler of the player thread
     */
    public Handler getWorkHandler() {
        // Lets other code post work that runs in order with the service's own work.
        return workHandler;
    }
}
