/*
 * Keeps one ongoing playback notification in step with a WalkmanService and turns taps on its
 * buttons back into service calls. attach() creates a static instance that registers a playback
 * observer and a like listener. Their callbacks post to the main thread, where showNotification,
 * hideNotification and applySongState rewrite shared display fields: texts, cover bitmaps, button
 * flags, state and strategy. Each change is frozen into a NotificationSnapshot and queued on a
 * single-thread executor, which builds the Notification, calls notify and, once per show,
 * startForeground; these tasks lock the instance around notificationManager, foreground and
 * service. Button taps return as broadcasts to controlReceiver, which posts play, pause, next or
 * release to the service's work handler, or toggles the like state; detach() hides the
 * notification and drops listeners and the service.
 */
package com.brarofen.plugin.walkman.accessor.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.brarofen.plugin.walkman.R;
import com.brarofen.plugin.walkman.WalkmanUtility;
import com.brarofen.plugin.walkman.accessor.AccessorObserver;
import com.brarofen.plugin.walkman.aidl.ILikeListener;
import com.brarofen.plugin.walkman.aidl.IWalkmanObserver;
import com.brarofen.plugin.walkman.client.ImageInjector;
import com.brarofen.plugin.walkman.client.MusicInjector;
import com.brarofen.plugin.walkman.client.PlatformInjectorContainer;
import com.brarofen.plugin.walkman.controller.PlayMode;
import com.brarofen.plugin.walkman.controller.Reason;
import com.brarofen.plugin.walkman.controller.State;
import com.brarofen.plugin.walkman.core.DelegateLikeManager;
import com.brarofen.plugin.walkman.core.WalkmanService;
import com.brarofen.plugin.walkman.model.Album;
import com.brarofen.plugin.walkman.model.Song;
import com.brarofen.plugin.walkman.model.Track;
import com.brarofen.plugin.walkman.p4.util.DisplayUtil;
import com.brarofen.plugin.walkman.p4.util.LogUtil;
import com.brarofen.plugin.walkman.utils.WalkmanLogHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This accessor is responsible for maintaining a notification for phoenix, as
 * well as handling all intents from notification buttons. A single instance is
 * attached to a service by attach(), and it can be stopped by detach() method.
 */
public class WalkmanNotiAccessor {

    /**
     * One worker thread for every instance, so snapshot builds, notify, startForeground and the
     * cancel queued by hideNotification all run in the order they were submitted.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Set by attach() and cleared by detach(); both are static synchronized, so they never run at
     * the same time.
     */
    private static WalkmanNotiAccessor instance;

    /**
     * attach this accessor for specific WalkmanService. It will setup relative
     * states automatically if service's current state is not OFF.
     *
     * @param service
     */
    public synchronized static void attach(WalkmanService service) {
        // An existing instance is reused together with the service it was first built with;
        // registerListeners() still runs on every call.
        if (instance == null) {
            instance = new WalkmanNotiAccessor(service);
        }
        instance.registerListeners();
    }

    /**
     * detach this accessor from it's old service, all infomation which this
     * accessor holds will be dropped.
     */
    public synchronized static void detach() {
        // hideNotification() must run before unregisterListeners(), because it unregisters the
        // receiver through context, which unregisterListeners() sets to null.
        if (instance != null) {
            instance.hideNotification();
            instance.unregisterListeners();
            instance = null;
        }
    }

    /**
     * True between showNotification() and hideNotification(); both return early on a repeat call,
     * so the control receiver is registered at most once per show.
     */
    private boolean started = false;

    // this flag indicates if this notification is posted by startForeground()
    private boolean foreground;

    // fields which using for handling new notifications
    private boolean playEnabled = true;
    private boolean nextEnabled = true;
    /**
     * exitEnabled is only assigned here, so the exit button is shown whenever the layout has one.
     */
    private boolean exitEnabled = true;
    private boolean likeEnabled = true;

    /**
     * Observer and like callbacks post here, so the display fields they rewrite are written on the
     * main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Taken from WalkmanUtility rather than from the service; unregisterListeners() sets it to
     * null.
     */
    private Context context;

    /**
     * Set in showNotification() and set to null by the cancel task in hideNotification(); while it
     * is null, postNotification() skips notify. Every access holds the instance lock.
     */
    private NotificationManager notificationManager;

    /**
     * Set to null under the instance lock by unregisterListeners(), so an executor task holding
     * the lock sees either the service or null.
     */
    private WalkmanService service;

    /**
     * Each container keeps the URL of its load; applySongState compares it with the new URL and
     * starts a new load only when they differ.
     */
    private ImageInjector.ImageContainer bigCoverContainer;
    private ImageInjector.ImageContainer coverContainer;

    /**
     * Replaced in applySongState only when the album type calls for the other strategy class, so
     * its cached views carry over from song to song.
     */
    private NotificationStrategy strategy;
    private String title;
    private String artist;
    /**
     * Shown as the album text: the snapshot receives this value in its album slot.
     */
    private String provider;

    /**
     * Falls back to a default drawable; that load can return null, and buildRemoteViews then tries
     * the default again.
     */
    private Bitmap bigCoverBitmap;
    private Bitmap smallCoverBitmap;

    /**
     * The state last passed to applySongState; the two hint methods leave it unchanged.
     */
    private State state;

    /**
     * Stamped once per show and passed to setWhen, so the notification time does not change on
     * later updates.
     */
    private long startTime;

    /**
     * Private; instances come only from attach().
     */
    private WalkmanNotiAccessor(WalkmanService service) {

        this.context = WalkmanUtility.getContext();
        this.service = service;
    }

    /**
     * Runs on the caller of postNotification, when the snapshot is taken; clientKey "123" gives
     * 123L, while a null or non-numeric key counts as not liked.
     */
    private boolean isCurrentSongLiked() {
        // The player thread may clear the current song meanwhile: it is read once.
        Song song = service != null ? service.getCurrentSong() : null;
        if (song == null || song.songBase == null) {
            return false;
        }
        try {
            // Long.valueOf throws NumberFormatException for both a null and a non-numeric key; the
            // catch maps either to false.
            return DelegateLikeManager.getInstance().isLiked(Long.valueOf(song.songBase.clientKey));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Callbacks that change the display post to the main thread; the rest have empty bodies and
     * are ignored.
     */
    private IWalkmanObserver walkmanObserver = new AccessorObserver() {

        @Override
        public void onStarted() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!started) {
                        showNotification();
                    }
                }
            });
        }

        @Override
        public void onStopped() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideNotification();
                }
            });
        }

        @Override
        public void onSongPrepared(final Song song, int index, final Track track) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // showNotification() does nothing if the notification is already started;
                    // applySongState then redraws with the prepared song and track. This is the
                    // only path that passes ticker true, so the ticker text appears only for a
                    // newly prepared song.
                    showNotification();
                    applySongState(song, State.PLAYING, true, track);
                }
            });
        }

        @Override
        public void onPause(final Song song, int index, final Reason reason) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // updateSong first, because applySongState resets every button flag to true;
                    // the hint methods then override the texts and disable buttons. Any other
                    // reason leaves the normal paused display.
                    WalkmanNotiAccessor.this.updateSong(song, State.PAUSE);
                    if (reason == Reason.NETWORK_2G) {
                        showTwoGNoFlowHint();
                    } else if (reason == Reason.NETWORK_OFF || reason == Reason.NO_BUFFER) {
                        showNoNetworkHint();
                    }
                }
            });
        }

        @Override
        public void onPlay(final Song song, int index, final Reason reason) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    WalkmanNotiAccessor.this.updateSong(song, State.PLAYING);
                }
            });
        }

        @Override
        public void onSongCompleted(Song oldSong, int oldIndex) {
        }

        @Override
        public void onResume(final Song song, int index, final Reason reason) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    WalkmanNotiAccessor.this.updateSong(song, State.PLAYING);
                }
            });
        }

        @Override
        public void onSongPreparing(Song song, int index) {
        }

        @Override
        public void onSongStopped(final Song song, int index, Reason reason) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // IDLE is neither PLAYING nor PREPARING, so the play button shows the play
                    // icon.
                    WalkmanNotiAccessor.this.updateSong(song, State.IDLE);
                }
            });
        }

        @Override
        public void onAlbumChanged(Album album) {
        }

        @Override
        public void onPlayModeChanged(PlayMode playMode) {
        }

        @Override
        public void onProgressChanged(int redirectType, int progress) {
        }

        @Override
        public void onPlayIndexChanged(int playIndex) {
        }

        @Override
        public String getObserverId() {
            return "com.brarofen.phoenix2.NOTIACCESSOR";
        }

        @Override
        public void onCurrentSongChanged(Song oldSong, int oldIndex, Song currentSong, int newIndex) {
        }
    };

    /**
     * Binder callbacks are filtered against the current song before anything is posted to the main
     * thread.
     */
    private ILikeListener.Stub likeListener = new ILikeListener.Stub() {

        @Override
        public void onUnliked(long cid) {
            updateLike(cid);
        }

        @Override
        public void onLiked(long cid) {
            updateLike(cid);
        }

        @Override
        public void onLikesChanged(long[] cids) {
            // A null or empty array is ignored; each id is checked on its own, so the current
            // song's id listed twice posts two redraws.
            if (cids != null && cids.length > 0) {
                for (long cid : cids) {
                    updateLike(cid);
                }
            }
        }

        private void updateLike(long cid) {
            // Compared as strings: cid 123 matches clientKey "123" but not "0123".
            if (service != null && service.getCurrentSong() != null && service.getCurrentSong().songBase != null
                    && TextUtils.equals(String.valueOf(cid), service.getCurrentSong().songBase.clientKey)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // service is read again when this runs on the main thread. If detach() has
                        // cleared service in between, the update is skipped.
                        WalkmanService current = service;
                        if (current != null) {
                            updateSong(current.getCurrentSong(), current.getState());
                        }
                    }
                });
            }
        }
    };

    /**
     * Order matters: the manager is fetched and the receiver registered before updateSong queues
     * its first post, so that post can notify and its buttons already work.
     */
    private void showNotification() {

        if (started) {
            return;
        }

        // Locked because executor tasks read and write notificationManager and foreground;
        // resetting foreground makes the first post of this show call startForeground again.
        synchronized (this) {
            foreground = false;
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        registerControlReceiver();

        startTime = System.currentTimeMillis();

        // If the service has no current song, applySongState returns and nothing is posted until a
        // later song callback.
        updateSong(service.getCurrentSong(), service.getState());

        started = true;
    }

    private void hideNotification() {

        if (!started) {
            return;
        }

        // The receiver goes away at once, while stopForeground and cancel wait on the executor
        // behind any posts already queued.
        unregisterControlReceiver();

        // Captured now because detach() calls unregisterListeners() right after this, which sets
        // service to null before the task runs.
        final WalkmanService target = service;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (WalkmanNotiAccessor.this) {
                    if (target != null) {
                        target.stopForeground(true);
                    }
                    if (notificationManager != null) {
                        // 47 is the id used by notify and startForeground too, so this cancels the
                        // same notification. Setting the manager to null makes later queued posts
                        // skip notify.
                        notificationManager.cancel(47);
                        notificationManager = null;
                    }
                }
            }
        });

        // Pending cover loads are cancelled and the containers dropped, so the next show loads its
        // covers again even for the same URLs.
        if (bigCoverContainer != null) {
            bigCoverContainer.cancel();
            bigCoverContainer = null;
        }
        if (coverContainer != null) {
            coverContainer.cancel();
            coverContainer = null;
        }

        started = false;
    }

    /**
     * Uses the service's current track; with no service or track the provider text becomes null.
     */
    private void updateSong(Song song, State state) {

        updateSongWithTrack(song, state, service != null ? service.getCurrentTrack() : null);
    }

    private void updateSongWithTrack(Song song, State state, Track track) {

        applySongState(song, state, false, track);
    }

    /**
     * A null song changes nothing and posts nothing; otherwise the service must be set, because
     * the album is read through it.
     */
    private void applySongState(Song song, State state, boolean ticker, Track track) {

        if (song == null) {
            return;
        }

        // An album whose clientAlbumType is "SCENE" selects SceneStrategy; any other album, or
        // none, selects CommonStrategy.
        if (service.albumManager.getAlbum() != null
                && "SCENE".equals(service.albumManager.getAlbum().clientAlbumType)) {
            if (!(strategy instanceof SceneStrategy)) {
                strategy = new SceneStrategy();
            }
        } else {
            if (!(strategy instanceof CommonStrategy)) {
                strategy = new CommonStrategy();
            }
        }

        // A missing song name or author name falls back to a blank-text string resource rather
        // than an empty text.
        if (song.songBase != null && !TextUtils.isEmpty(song.songBase.name)) {
            title = song.songBase.name;
        } else {
            title = WalkmanUtility.getContext().getString(R.string.p4_walkman_song_blank_text);
        }

        if (song.songDetail != null && !TextUtils.isEmpty(song.songDetail.getAuthorsName())) {
            artist = song.songDetail.getAuthorsName();
        } else {
            artist = WalkmanUtility.getContext().getString(R.string.p4_walkman_singer_blank_text);
        }

        if (track != null) {
            provider = track.provider;
        } else {
            provider = null;
        }

        String bigCoverUrl = strategy.getBackgroundUrl(song, service.albumManager.getAlbum());
        String coverUrl = strategy.getCoverUrl(song, service.albumManager.getAlbum());

        // No background URL: any pending load is cancelled and the default cover is shown at once.
        if (TextUtils.isEmpty(bigCoverUrl)) {
            if (bigCoverContainer != null) {
                bigCoverContainer.cancel();
            }
            bigCoverBitmap = loadDrawableBitmap(R.drawable.walkman_cover_default);
        } else {
            // The URL with its fragment stripped is both loaded and compared, so a song that
            // shares its cover URL with the previous one keeps the loaded bitmap.
            String formatedBigUrl = DisplayUtil.stripFragment(bigCoverUrl);
            if (bigCoverContainer == null || !bigCoverContainer.getUrl().equals(formatedBigUrl)) {
                if (bigCoverContainer != null) {
                    bigCoverContainer.cancel();
                }
                // Loads a 128 dp square. A bitmap posts a redraw without a ticker; a null bitmap
                // that is not a failure shows the default cover; a failed load keeps the previous
                // bitmap.
                bigCoverContainer = PlatformInjectorContainer.getInjector().getImageInjector()
                        .loadImage(formatedBigUrl, new ImageInjector.LoadImageCallback() {
                            @Override
                            public void onImageLoaded(Bitmap bitmap, boolean failed) {
                                if (bitmap != null) {
                                    bigCoverBitmap = bitmap;
                                    postNotification(false);
                                } else if (!failed) {
                                    bigCoverBitmap = loadDrawableBitmap(R.drawable.walkman_cover_default);
                                    postNotification(false);
                                }
                            }
                        }, DisplayUtil.dpToPx(128.0F, context), DisplayUtil.dpToPx(128.0F, context));
            }
        }

        // CommonStrategy always returns null here, so only scene albums load a small cover; an
        // empty URL cancels the load and leaves smallCoverBitmap as it was.
        if (TextUtils.isEmpty(coverUrl)) {
            if (coverContainer != null) {
                coverContainer.cancel();
            }
        } else {
            String formatedSmallUrl = DisplayUtil.stripFragment(coverUrl);
            if (coverContainer == null || !coverContainer.getUrl().equals(formatedSmallUrl)) {
                if (coverContainer != null) {
                    coverContainer.cancel();
                }
                // A 96 dp square; only a non-null bitmap triggers a redraw.
                coverContainer = PlatformInjectorContainer.getInjector().getImageInjector()
                        .loadImage(formatedSmallUrl, new ImageInjector.LoadImageCallback() {
                            @Override
                            public void onImageLoaded(Bitmap bitmap, boolean failed) {
                                if (bitmap != null) {
                                    smallCoverBitmap = bitmap;
                                    postNotification(false);
                                }
                            }
                        }, DisplayUtil.dpToPx(96.0F, context), DisplayUtil.dpToPx(96.0F, context));
            }
        }

        this.state = state;

        // Resets the flags a hint may have cleared; exitEnabled is not touched.
        playEnabled = true;
        nextEnabled = true;
        likeEnabled = true;

        postNotification(ticker);
    }

    /**
     * Only next is hidden; covers and the play button stay, and state remains the PAUSE set by the
     * preceding updateSong.
     */
    private void showTwoGNoFlowHint() {
        title = WalkmanUtility.getContext().getString(R.string.p4_walkman_2g_no_flow_hint_p1);
        artist = WalkmanUtility.getContext().getString(R.string.p4_walkman_2g_no_flow_hint_p2);
        provider = null;

        nextEnabled = false;

        postNotification(false);
    }

    private void showNoNetworkHint() {
        title = WalkmanUtility.getContext().getString(R.string.p4_walkman_no_network_hint_p1);
        artist = WalkmanUtility.getContext().getString(R.string.p4_walkman_no_network_hint_p2);
        provider = null;
        // The big cover is replaced here and its container is dropped, so the next
        // applySongState() loads the cover again.
        if (bigCoverContainer != null) {
            bigCoverContainer.cancel();
            bigCoverContainer = null;
        }
        bigCoverBitmap = loadDrawableBitmap(R.drawable.walkman_noti_icon_no_network);

        // Leaves the exit button as the only control.
        playEnabled = false;
        nextEnabled = false;
        likeEnabled = false;

        postNotification(false);
    }

    /**
     * The snapshot copies every display field on the caller thread, so changes made after this
     * call cannot alter the queued build; the like flag is also read here.
     */
    private void postNotification(final boolean ticker) {
        final NotificationSnapshot snapshot = new NotificationSnapshot(context, startTime, title, artist,
                provider, bigCoverBitmap, smallCoverBitmap, playEnabled, nextEnabled, exitEnabled,
                likeEnabled, state, strategy, isCurrentSongLiked());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                Notification notification = snapshot.build(ticker);

                // Locked so this cannot interleave with the cancel task in hideNotification or
                // with unregisterListeners clearing service.
                synchronized (WalkmanNotiAccessor.this) {
                    if (notificationManager != null) {
                        long start = System.currentTimeMillis();
                        try {
                            // Exceptions from notify are printed and swallowed, so startForeground
                            // below is still attempted.
                            notificationManager.notify(47, notification);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        LogUtil.debug("Walkman", "notify cost : " + (System.currentTimeMillis() - start));
                    }
                    // startForeground runs once per show, since foreground stays true until
                    // showNotification resets it; later updates go through notify with the same
                    // id. An OutOfMemoryError leaves foreground false, so the next post tries
                    // again.
                    if (!foreground && service != null && notification != null) {
                        try {
                            service.startForeground(47, notification);
                            foreground = true;
                        } catch (OutOfMemoryError ex) {
                            foreground = false;
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * The four actions match the intents built in buildRemoteViews, which are limited to this
     * package with setPackage.
     */
    private void registerControlReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_walkman_play");
        filter.addAction("action_walkman_next");
        filter.addAction("action_walkman_exit");
        filter.addAction("action_walkman_like");

        context.registerReceiver(controlReceiver, filter);
    }

    private void unregisterControlReceiver() {

        context.unregisterReceiver(controlReceiver);
    }

    private BroadcastReceiver controlReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // After detach() the service is null and taps are ignored.
            if (intent == null || service == null) {
                return;
            }

            String action = intent.getAction();

            if ("action_walkman_next".equals(action)) {
                if (service != null) {
                    logAction("next");

                    // Service calls are posted to the service's work handler rather than run on
                    // the receiver's thread.
                    service.getWorkHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            service.next();
                        }
                    });
                }
            } else if ("action_walkman_play".equals(action)) {
                if (service != null) {
                    // The decision uses the state at tap time: only PLAYING pauses, while every
                    // other state, including PREPARING, calls playOrResume.
                    if (service.getState() == State.PLAYING) {
                        logAction("pause");

                        service.getWorkHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                service.pause(Reason.CLIENT_EVENT);
                            }
                        });
                    } else {
                        logAction("play");

                        service.getWorkHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                service.playOrResume(Reason.CLIENT_EVENT);
                            }
                        });
                    }
                }
            } else if ("action_walkman_exit".equals(action)) {
                // The music injector is released on the receiver's thread before service.release()
                // is posted.
                PlatformInjectorContainer.getInjector().getMusicInjector().release();
                if (service != null) {
                    logAction("exit");

                    service.getWorkHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            service.release();
                        }
                    });
                }
            } else if ("action_walkman_like".equals(action)) {
                if (service != null) {
                    // This branch posts no redraw; the like icon changes through likeListener or
                    // the next song update.
                    Song song = service.getCurrentSong();
                    if (song != null && song.songBase != null) {
                        long cid;
                        try {
                            cid = Long.valueOf(song.songBase.clientKey);
                        } catch (NumberFormatException e) {
                            // A non-numeric or null key ignores the tap, as in isCurrentSongLiked.
                            return;
                        }
                        if (DelegateLikeManager.getInstance().isLiked(cid)) {
                            logAction("dislike");
                            DelegateLikeManager.getInstance().unlike(cid);
                        } else {
                            logAction("like");
                            DelegateLikeManager.getInstance().like(cid);
                        }
                    }
                }
            }
        }

        // The song, track and album are read when the tap is handled; a null albumManager reports
        // a null album.
        private void logAction(String action) {
            if (service != null) {
                WalkmanLogHelper.reportNotificationAction(action, service.getCurrentSong(),
                        service.getCurrentTrack(),
                        service.albumManager != null ? service.albumManager.getAlbum() : null);
            } else {
                WalkmanLogHelper.reportNotificationAction(action, null, null, null);
            }
        }
    };

    /**
     * Listeners are registered on every attach(); if the service is already running, a show is
     * posted, and showNotification's started check keeps a later onStarted from showing twice.
     */
    private void registerListeners() {

        service.registerObserver(walkmanObserver);

        if (service.getState() != State.OFF) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showNotification();
                }
            });
        }

        DelegateLikeManager.getInstance().addListener(likeListener);
    }

    private void unregisterListeners() {

        if (service != null) {
            service.unregisterObserver(walkmanObserver);
        }

        // Set to null before the lock is taken; only service is guarded by the instance lock.
        context = null;
        synchronized (this) {
            service = null;
        }

        DelegateLikeManager.getInstance().removeListener(likeListener);
    }

    /**
     * Returns null on OutOfMemoryError or a missing resource; callers treat null as having no
     * bitmap.
     */
    private static Bitmap loadDrawableBitmap(int id) {
        try {
            // Resources.getDrawable(int) is available on every API level. The cast assumes the
            // resource is a bitmap drawable.
            BitmapDrawable drawable = (BitmapDrawable) WalkmanUtility.getContext().getResources().getDrawable(id);
            return drawable.getBitmap();
        } catch (OutOfMemoryError error) {
            return null;
        } catch (Resources.NotFoundException error) {
            return null;
        }
    }

    /**
     * Covers the decisions that differ between scene albums and other albums: cover URLs, layouts
     * and the layout flag read by buildRemoteViews.
     */
    interface NotificationStrategy {

        String getBackgroundUrl(Song song, Album album);

        String getCoverUrl(Song song, Album album);

        MusicInjector.MusicNotificationView getCompactView();

        MusicInjector.MusicNotificationView getExpandedView();

        boolean isSceneLayout();

        PendingIntent createContentIntent(Context context);
    }

    /**
     * The background comes from the album's extra map and the small cover from the album cover;
     * both views are fetched once and cached in this instance.
     */
    static class SceneStrategy implements NotificationStrategy {

        private MusicInjector.MusicNotificationView compactView;
        private MusicInjector.MusicNotificationView expandedView;

        private SceneStrategy() {
        }

        @Override
        public String getBackgroundUrl(Song song, Album album) {
            if (album != null && album.extra != null) {
                return album.extra.get("walkman_album_scene_bg_url");
            }
            return null;
        }

        @Override
        public String getCoverUrl(Song song, Album album) {
            if (album != null) {
                return album.cover;
            }
            return null;
        }

        @Override
        public boolean isSceneLayout() {
            return true;
        }

        @Override
        public PendingIntent createContentIntent(Context context) {
            // Request code 0 with FLAG_UPDATE_CURRENT, so each build reuses the same PendingIntent
            // and replaces its extras.
            return PendingIntent.getActivity(
                    context,
                    0,
                    PlatformInjectorContainer.getInjector().getMusicInjector()
                            .getPlayerIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
        }

        @Override
        public MusicInjector.MusicNotificationView getCompactView() {
            if (compactView == null) {
                compactView = PlatformInjectorContainer.getInjector().getMusicInjector()
                        .getMiniNotificationView();
            }
            return compactView;
        }

        @Override
        public MusicInjector.MusicNotificationView getExpandedView() {
            if (expandedView == null) {
                expandedView = PlatformInjectorContainer.getInjector().getMusicInjector()
                        .getNotificationView();
            }
            return expandedView;
        }
    }

    /**
     * The background comes from the song's originAlbumCover; there is no small cover, and the
     * small-cover view is made invisible.
     */
    static class CommonStrategy implements NotificationStrategy {

        private MusicInjector.MusicNotificationView compactView;
        private MusicInjector.MusicNotificationView expandedView;

        private CommonStrategy() {
        }

        @Override
        public String getBackgroundUrl(Song song, Album album) {
            if (song != null && song.songDetail != null) {
                return song.songDetail.originAlbumCover;
            }
            return null;
        }

        @Override
        public String getCoverUrl(Song song, Album album) {
            return null;
        }

        @Override
        public boolean isSceneLayout() {
            return false;
        }

        @Override
        public PendingIntent createContentIntent(Context context) {
            return PendingIntent.getActivity(
                    context,
                    0,
                    PlatformInjectorContainer.getInjector().getMusicInjector()
                            .getPlayerIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
        }

        @Override
        public MusicInjector.MusicNotificationView getCompactView() {
            if (compactView == null) {
                compactView = PlatformInjectorContainer.getInjector().getMusicInjector()
                        .getMiniNotificationView();
            }
            return compactView;
        }

        @Override
        public MusicInjector.MusicNotificationView getExpandedView() {
            if (expandedView == null) {
                expandedView = PlatformInjectorContainer.getInjector().getMusicInjector()
                        .getNotificationView();
            }
            return expandedView;
        }
    }

    /**
     * An unchangeable copy of the display fields, so the executor builds from it without reading
     * the accessor's fields. album holds the provider text.
     */
    static class NotificationSnapshot {

        private final Context context;
        private final long startTime;
        private final String title;
        private final String artist;
        private final String album;
        private final Bitmap bigCover;
        private final Bitmap smallCover;

        private final boolean playEnabled;
        private final boolean nextEnabled;
        private final boolean exitEnabled;
        private final boolean likeEnabled;

        private final State state;
        private final boolean liked;

        private final NotificationStrategy strategy;

        private NotificationSnapshot(Context context, long startTime, String title, String artist,
                String album, Bitmap bigCover,
                Bitmap smallCover, boolean playEnabled, boolean nextEnabled, boolean exitEnabled,
                boolean likeEnabled,
                State state, NotificationStrategy strategy, boolean liked) {
            this.context = context;
            this.startTime = startTime;
            this.title = title;
            this.artist = artist;
            this.album = album;
            this.bigCover = bigCover;
            this.smallCover = smallCover;

            this.playEnabled = playEnabled;
            this.nextEnabled = nextEnabled;
            this.exitEnabled = exitEnabled;
            this.likeEnabled = likeEnabled;

            this.state = state;
            this.strategy = strategy;
            this.liked = liked;
        }

        /**
         * The compact layout is the content on every API level; the ticker is the title, followed
         * by the divider string and the artist when the artist is not empty.
         */
        private Notification build(boolean ticker) {

            MusicInjector.MusicNotificationView compatView = strategy.getCompactView();
            RemoteViews smallContentView = buildRemoteViews(compatView);

            // The small icon is the resource id that the compact view returns from getTitleId().
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    context).setSmallIcon(compatView.getTitleId()).setContent(smallContentView)
                    .setContentIntent(
                            strategy.createContentIntent(context)).setOngoing(true).setWhen(startTime);

            if (ticker) {
                builder.setTicker(title +
                        (TextUtils.isEmpty(artist) ? "" : WalkmanUtility.getContext()
                                .getString(R.string.p4_walkman_singer_album_divider) + artist));
            }

            Notification notification = builder.build();

            // API 16 and up adds the expanded layout as bigContentView; API 14 and 15 get the
            // compact view as built; older levels get buttons hidden below.
            if (Build.VERSION.SDK_INT >= 16) {
                MusicInjector.MusicNotificationView expandView = strategy.getExpandedView();
                if (expandView != null) {
                    notification.bigContentView = buildRemoteViews(expandView);
                }
            } else {
                if (Build.VERSION.SDK_INT >= 14) {
                    // 4.0.x
                } else {
                    // 2.x - 3.x
                    if (compatView.getLikeButtonId() != 0) {
                        // no like button below 4.0
                        smallContentView.setViewVisibility(compatView.getLikeButtonId(), View.GONE);
                    }
                    if (Build.VERSION.SDK_INT >= 11) {
                        // 3.x
                    } else {
                        // 2.x
                        if (compatView.getPlayButtonId() != 0) {
                            smallContentView.setViewVisibility(compatView.getPlayButtonId(), View.GONE);
                        }
                        if (compatView.getNextButtonId() != 0) {
                            smallContentView.setViewVisibility(compatView.getNextButtonId(), View.GONE);
                        }
                        if (compatView.getExitButtonId() != 0) {
                            smallContentView.setViewVisibility(compatView.getExitButtonId(), View.GONE);
                        }

                        // Below API 11 the play, next and exit buttons are hidden and the changed
                        // compact view is assigned to the built notification.
                        notification.contentView = smallContentView;
                    }
                }
            }

            return notification;
        }

        /**
         * An id of 0 means the layout lacks that element, and that step is skipped. An enabled
         * button is made visible with a broadcast PendingIntent; a disabled one is set to GONE.
         */
        private RemoteViews buildRemoteViews(MusicInjector.MusicNotificationView view) {

            RemoteViews rv = new RemoteViews(context.getPackageName(), view.getLayoutId());

            // buttons
            if (view.getNextButtonId() != 0) {
                // next button
                if (nextEnabled) {
                    rv.setViewVisibility(view.getNextButtonId(), View.VISIBLE);

                    Intent playbackIntent = new Intent("action_walkman_next");
                    playbackIntent.setPackage(context.getPackageName());

                    // All four buttons use request code 0 with FLAG_UPDATE_CURRENT; their
                    // different actions keep them as separate PendingIntents.
                    PendingIntent action = PendingIntent.getBroadcast(context, 0, playbackIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    rv.setOnClickPendingIntent(view.getNextButtonId(), action);
                } else {
                    rv.setViewVisibility(view.getNextButtonId(), View.GONE);
                }
            }
            if (view.getExitButtonId() != 0) {
                // exit button
                if (exitEnabled) {
                    rv.setViewVisibility(view.getExitButtonId(), View.VISIBLE);

                    Intent playbackIntent = new Intent("action_walkman_exit");
                    playbackIntent.setPackage(context.getPackageName());

                    PendingIntent action = PendingIntent.getBroadcast(context, 0, playbackIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    rv.setOnClickPendingIntent(view.getExitButtonId(), action);
                } else {
                    rv.setViewVisibility(view.getExitButtonId(), View.GONE);
                }
            }
            if (view.getPlayButtonId() != 0) {
                // play button
                if (playEnabled) {
                    rv.setViewVisibility(view.getPlayButtonId(), View.VISIBLE);

                    Intent playbackIntent = new Intent("action_walkman_play");
                    playbackIntent.setPackage(context.getPackageName());

                    PendingIntent action = PendingIntent.getBroadcast(context, 0, playbackIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    rv.setOnClickPendingIntent(view.getPlayButtonId(), action);
                    // The pause icon shows for PLAYING and PREPARING; any other state, including
                    // null, shows the play icon.
                    if (state == State.PLAYING || state == State.PREPARING) {
                        rv.setImageViewResource(view.getPlayButtonId(), view.getPauseIconId());
                    } else {
                        rv.setImageViewResource(view.getPlayButtonId(), view.getPlayIconId());
                    }
                } else {
                    rv.setViewVisibility(view.getPlayButtonId(), View.GONE);
                }
            }
            if (view.getLikeButtonId() != 0) {
                // like button
                if (likeEnabled) {
                    rv.setViewVisibility(view.getLikeButtonId(), View.VISIBLE);

                    Intent playbackIntent = new Intent("action_walkman_like");
                    playbackIntent.setPackage(context.getPackageName());

                    PendingIntent action = PendingIntent.getBroadcast(context, 0, playbackIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    rv.setOnClickPendingIntent(view.getLikeButtonId(), action);

                    // liked was read when the snapshot was taken, not at build time.
                    rv.setImageViewResource(view.getLikeButtonId(),
                            liked ? view.getLikedIconId() : view.getUnlikedIconId());
                } else {
                    rv.setViewVisibility(view.getLikeButtonId(), View.GONE);
                }
            }

            // texts
            if (view.getSongNameTextId() != 0) {
                rv.setTextViewText(view.getSongNameTextId(), title);
            }
            // With a separate album view the two texts go apart. Otherwise they are joined: artist
            // "X" with album "Y" gives "X", the divider string, then "Y"; a null or empty album
            // gives just "X".
            if (view.getArtistTextId() != 0) {
                if (view.getAlbumTextId() != 0) {
                    rv.setTextViewText(view.getArtistTextId(), artist);
                    rv.setTextViewText(view.getAlbumTextId(), album);
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(artist);
                    if (!TextUtils.isEmpty(album)) {
                        if (!TextUtils.isEmpty(artist)) {
                            sb.append(WalkmanUtility.getContext()
                                    .getString(R.string.p4_walkman_singer_album_divider));
                        }
                        sb.append(album);
                    }
                    rv.setTextViewText(view.getArtistTextId(), sb.toString());
                }
            }

            // covers

            if (view.getCoverImageId() != 0) {
                // A null cover tries the default drawable again, and that call may itself return
                // null.
                rv.setImageViewBitmap(
                        view.getCoverImageId(),
                        bigCover == null ? loadDrawableBitmap(R.drawable.walkman_cover_default)
                                : bigCover);
            }

            if (view.getSmallCoverImageId() != 0) {
                // The small cover appears only in the scene layout, with setImageViewResource(0)
                // when there is no bitmap; other layouts use INVISIBLE rather than GONE.
                if (strategy.isSceneLayout()) {
                    rv.setViewVisibility(view.getSmallCoverImageId(), View.VISIBLE);
                    if (smallCover != null) {
                        rv.setImageViewBitmap(view.getSmallCoverImageId(), smallCover);
                    } else {
                        rv.setImageViewResource(view.getSmallCoverImageId(), 0);
                    }
                } else {
                    rv.setViewVisibility(view.getSmallCoverImageId(), View.INVISIBLE);
                }
            }

            return rv;
        }
    }
}
