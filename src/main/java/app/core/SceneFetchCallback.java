/*
 * Receives the outcome of a scene fetch for SceneController and applies it to that controller.
 * Both callbacks first check that the reporting fetcher is still host.fetcher, so results from a
 * replaced fetch are ignored. On success the playlists are cached, and a delayed refresh or a
 * mobile-network fetch may follow. The list is then wrapped, given its restore position and set as
 * a pending replacement before the listener is released. On error the cache is cleared and the
 * listener released.
 */
package app.core;

import com.brarofen.base.log.Log;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.scene.SceneFetcher;
import com.brarofen.musicx.manager.tracker.ActivityRecognizer;
import com.brarofen.musicx.model.SceneListWrapper;
import com.brarofen.musicx.model.ScenePlaylist;

import java.util.List;
import java.util.concurrent.ExecutionException;

class SceneFetchCallback implements SceneFetcher.ActivityFetchCallback {
    final SceneController host;
    final ActivityRecognizer.DetectedActivity activity;
    final LocationFix request;
    final SceneListWrapper.UseTrafficMode trafficMode;
    final SceneController.SceneEventListener listener;

    SceneFetchCallback(SceneController host, ActivityRecognizer.DetectedActivity activity, LocationFix request, SceneListWrapper.UseTrafficMode trafficMode, SceneController.SceneEventListener listener) {
        this.host = host;
        this.activity = activity;
        this.request = request;
        this.trafficMode = trafficMode;
        this.listener = listener;
    }

    @Override
    public void onSuccess(SceneFetcher fetcher, List<ScenePlaylist> result) {
        if (host.fetcher == fetcher) {
            Log.d(SceneController.TAG,
                    new StringBuilder().append("fetch scene succeed, [size: ").append(result.size())
                            .append("]").toString());
            host.cachedPlaylists = result;
            // With no detected activity and no scene playing, another refresh is scheduled in 10
            // seconds; removing it first keeps only one pending.
            if ((activity == null) && (!OksApp.getWalkmanManager().isSceneActive())) {
                Log.d(SceneController.TAG, "detectedAct is null, schedule another scene update with more time.");
                OksApp.getHandler().removeCallbacks(host.delayedRefresh);
                OksApp.getHandler().postDelayed(host.delayedRefresh, 10000L);
            }
            // This second fetch runs only while Wi-Fi is connected; on other networks no
            // mobile-network fetch is started.
            if (NetworkUtil.isWifiConnected(OksApp.getContext())) {
                host.fetchMobileNetScenes(request, activity);
            }
            // The wrapper combines host.sceneListHolder, the fetched list and the traffic mode
            // given at construction; its restore position is applied before it becomes pending.
            SceneListWrapper sceneListWrapper = new SceneListWrapper(host.sceneListHolder, result, trafficMode);
            host.applyRestorePosition(sceneListWrapper);
            host.setPending(new PendingReplace(sceneListWrapper));
            host.releaseLoadSuccess(listener);
        }
    }

    @Override
    public void onError(SceneFetcher fetcher, ExecutionException error) {
        if (host.fetcher == fetcher) {
            Log.d(SceneController.TAG,
                    new StringBuilder().append("fetch scene succeed fail, [errorMsg: ").append(error.getMessage()).append("]")
                            .toString());
            // Clearing the cache means a failed fetch leaves no earlier playlists behind.
            host.cachedPlaylists = null;
            host.releaseLoad(listener);
        }
    }
}
