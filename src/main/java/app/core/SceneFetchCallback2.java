/*
 * Receives the results of the mobile-network scene fetch for a SceneController and ignores any
 * callback whose fetcher is no longer the host's current one, so a replaced fetch cannot overwrite
 * newer data.
 */
package app.core;

import com.brarofen.base.log.Log;
import com.brarofen.musicx.manager.scene.SceneFetcher;
import com.brarofen.musicx.model.SceneListWrapper;
import com.brarofen.musicx.model.ScenePlaylist;

import java.util.List;
import java.util.concurrent.ExecutionException;

class SceneFetchCallback2 implements SceneFetcher.ActivityFetchCallback {
    final SceneController host;
    SceneFetchCallback2(SceneController host) {
        this.host = host;
    }

    public void onSuccess(SceneFetcher fetcher, List<ScenePlaylist> mobileNetSceneList) {
        // Compares by identity with host.fetcher.
        if(this.host.fetcher != fetcher) {
            return;
        }

        Log.d(SceneController.TAG, "fetch mobileNet scene list succ ");
        // Wraps the list with the host's sceneListHolder in LOCAL traffic mode and replaces the
        // previous wrapper.
        this.host.mobileNetSceneList = new SceneListWrapper(this.host.sceneListHolder, mobileNetSceneList, SceneListWrapper.UseTrafficMode.LOCAL);
    }

    public void onError(SceneFetcher fetcher, ExecutionException error) {
        if(this.host.fetcher != fetcher) {
            return;
        }

        // A failure is only logged and the existing list is kept.
        Log.d(SceneController.TAG, "fetch mobileNet scene fail, [errorMsg: " + error.getMessage() + "]");
    }
}
