package app.core;

import com.brarofen.musicx.manager.scene.SceneFetcher;
import com.brarofen.musicx.model.ScenePlaylist;
import com.brarofen.musicx.model.Song;
import com.brarofen.rpc.http.callback.Callback;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Ends one scene detail fetch: the songs go into the scene, which is then handed on; a failure is
 * fetched again while retries are left.
 */
public class PlaylistFetchCallback implements Callback<List<Song>, ExecutionException> {
  final SceneFetcher fetcher;
  final ScenePlaylist scene;
  final SceneFetcher.FetchCallback callback;
  final int retry;

  public PlaylistFetchCallback(SceneFetcher fetcher, ScenePlaylist scene,
      SceneFetcher.FetchCallback callback, int retry) {
    this.fetcher = fetcher;
    this.scene = scene;
    this.callback = callback;
    this.retry = retry;
  }

  @Override
  public void onSuccess(List<Song> songs) {
    scene.setSongs(songs);
    scene.detailFetched = true;
    callback.onSuccess(fetcher, scene);
  }

  @Override
  public void onError(ExecutionException e) {
    if (retry > 0) {
      SceneFetcher.retryDetail(fetcher, scene, callback, retry - 1);
    } else {
      callback.onError(fetcher, SceneFetcher.FetchErrorReason.EXECUTION_EXCEPTION, e);
    }
  }
}
