package app.core;

import com.brarofen.musicx.manager.scene.SceneFetcher;
import com.brarofen.musicx.manager.tracker.ActivityRecognizer;
import com.brarofen.musicx.model.ScenePlaylist;
import com.brarofen.rpc.http.callback.Callback;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Ends one scene list fetch: records the request for feedback and hands the result on; a failure
 * is fetched again while retries are left.
 */
public class FetchResultCallback implements Callback<List<ScenePlaylist>, ExecutionException> {
  final SceneFetcher fetcher;
  final boolean refresh;
  final ScenePlaylistDelegate delegate;
  final SceneFetcher.ActivityFetchCallback callback;
  final int retry;
  final LocationFix location;
  final ActivityRecognizer.DetectedActivity activity;

  public FetchResultCallback(SceneFetcher fetcher, boolean refresh, ScenePlaylistDelegate delegate,
      SceneFetcher.ActivityFetchCallback callback, int retry, LocationFix location,
      ActivityRecognizer.DetectedActivity activity) {
    this.fetcher = fetcher;
    this.refresh = refresh;
    this.delegate = delegate;
    this.callback = callback;
    this.retry = retry;
    this.location = location;
    this.activity = activity;
  }

  @Override
  public void onSuccess(List<ScenePlaylist> result) {
    FeedbackLogHolder.recordRequest(delegate.getRequestBuilder().buildParamsString(),
        String.valueOf(result));
    callback.onSuccess(fetcher, result);
  }

  @Override
  public void onError(ExecutionException e) {
    FeedbackLogHolder.recordRequest(delegate.getRequestBuilder().buildParamsString(),
        String.valueOf(e));
    if (retry > 0) {
      SceneFetcher.retryFetch(fetcher, location, activity, refresh, callback, retry - 1);
    } else {
      callback.onError(fetcher, e);
    }
  }
}
