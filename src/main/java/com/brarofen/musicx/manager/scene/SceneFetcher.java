/*
 * Issues two kinds of asynchronous requests through the app data cache: a list of scene playlists
 * for a location fix and detected movement, and the detail of one playlist. Both public entry
 * paths start with a retry value of 2 and hand every argument to a result callback object. The
 * static retry methods take the same arguments, so code holding them can reissue the request with
 * another retry value. Results come back only through the callbacks, and no method returns data.
 */
package com.brarofen.musicx.manager.scene;

import com.brarofen.base.log.Log;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.tracker.ActivityRecognizer.DetectedActivity;
import com.brarofen.musicx.model.ScenePlaylist;

import java.util.List;
import java.util.concurrent.ExecutionException;

import app.core.FetchResultCallback;
import app.core.LocationFix;
import app.core.PlaylistDetailRequest;
import app.core.PlaylistFetchCallback;
import app.core.ScenePlaylistDelegate;

public class SceneFetcher {

    private static final String TAG = SceneFetcher.class.getSimpleName();

    /**
     * Receives either the playlist list from an activity fetch or the ExecutionException that
     * ended it, with the fetcher passed back alongside.
     */
    public interface ActivityFetchCallback {
        void onSuccess(SceneFetcher fetcher, List<ScenePlaylist> playlists);

        void onError(SceneFetcher fetcher, ExecutionException e);
    }

    /**
     * Passed to FetchCallback.onError together with the exception, so a handler can branch on the
     * cause.
     */
    public enum FetchErrorReason {
        ALL_FETCHED_OVER, EXECUTION_EXCEPTION
    }

    public interface FetchCallback {
        void onSuccess(SceneFetcher fetcher, ScenePlaylist data);

        void onError(SceneFetcher fetcher, FetchErrorReason reason, ExecutionException e);
    }

    public void fetchActivity(LocationFix locationFix, DetectedActivity detectedActivity,
            ActivityFetchCallback callback) {
        // Non-refreshing fetch, the same as fetchActivityWithFlag with refresh set to false.
        fetchActivityWithFlag(locationFix, detectedActivity, false, callback);
    }

    /**
     * The refresh flag goes both into the ScenePlaylistDelegate constructor and into the result
     * callback.
     */
    public void fetchActivityWithFlag(LocationFix locationFix, DetectedActivity detectedActivity,
            boolean refresh, ActivityFetchCallback callback) {
        doFetchActivity(locationFix, detectedActivity, refresh, callback);
    }

    /**
     * Requires a non-null scene, because its name is read for the log before any request is built.
     * It starts with a retry value of 2, like the activity fetch.
     */
    public void fetchSceneDetail(ScenePlaylist scene, FetchCallback callback) {
        Log.i(TAG, "fetchSceneDetail name : " + scene.name);
        loadPlaylistDetail(scene, callback, 2);
    }

    /**
     * Reissues a detail request with a retry value the caller chooses, and skips the log line that
     * fetchSceneDetail writes.
     */
    public static void retryDetail(SceneFetcher fetcher, ScenePlaylist scene, FetchCallback callback,
            int retry) {
        fetcher.loadPlaylistDetail(scene, callback, retry);
    }

    /**
     * Goes straight to doFetch, so the default retry value of 2 that doFetchActivity applies is
     * replaced by the caller's value.
     */
    public static void retryFetch(SceneFetcher fetcher, LocationFix locationFix,
            DetectedActivity detectedActivity, boolean refresh, ActivityFetchCallback callback,
            int retry) {
        fetcher.doFetch(locationFix, detectedActivity, refresh, callback, retry);
    }

    private void loadPlaylistDetail(final ScenePlaylist scene, final FetchCallback callback,
            int retry) {
        app.core.PlaylistDetailRequest req;

        // The request carries the scene id and its song ids. The callback keeps the scene, the
        // callback and the retry value, so the outcome can be tied back to this scene.
        req = new app.core.PlaylistDetailRequest(scene.id, scene.getSongIds());

        OksApp.getDataCache().executeAsync(req, new PlaylistFetchCallback(this, scene, callback, retry));
    }

    private void doFetchActivity(final LocationFix locationFix,
            final DetectedActivity detectedActivity, final boolean refresh,
            final ActivityFetchCallback callback) {
        doFetch(locationFix, detectedActivity, refresh, callback, 2);
    }

    private void doFetch(final LocationFix locationFix, final DetectedActivity detectedActivity,
            boolean refresh, final ActivityFetchCallback callback, final int retry) {
        Log.i(TAG, "doFetch");
        ScenePlaylistDelegate delegate = new ScenePlaylistDelegate(refresh);
        // Asks for 5 playlists that match the location fix and the movement status.
        delegate.getRequestBuilder().setLocation(locationFix).setMoveStatus(detectedActivity).setNum(5);
        // FetchResultCallback receives the delegate and every argument of doFetch, which is the
        // full set that retryFetch needs to repeat this call.
        OksApp.getDataCache().executeAsync(delegate,
                new FetchResultCallback(this, refresh, delegate, callback, retry, locationFix,
                        detectedActivity));
    }

}
