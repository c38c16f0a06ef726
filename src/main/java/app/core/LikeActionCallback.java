package app.core;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.model.UserAction;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class LikeActionCallback implements SongCacheManager.Listener {

  final SongCacheBinder outer;

  LikeActionCallback(SongCacheBinder outer) {
    this.outer = outer;
  }

  @Override
  public void onListChanged(List<Long> ids) {
    // do nothing.
  }

  @Override
  public void onRemoved(long id) {
    UserAction action = PlayLogger.buildLikeAction(false, id);

    OksApp.getLogManager()
        .getEventLogger()
        .onEvent(
            "music",
            "play",
            "like",
            EventParams.toParamMap(new BasicNameValuePair("is_like", "false"),
                new BasicNameValuePair("song_id", action.songId), new BasicNameValuePair(
                    "album_id", action.parentId), new BasicNameValuePair("album_type", action.type)));
  }

  @Override
  public void onAdded(long id) {
    UserAction action = PlayLogger.buildLikeAction(true, id);

    OksApp.getLogManager()
        .getEventLogger()
        .onEvent(
            "music",
            "play",
            "like",
            EventParams.toParamMap(new BasicNameValuePair("is_like", "true"),
                new BasicNameValuePair("song_id", action.songId), new BasicNameValuePair(
                    "album_id", action.parentId), new BasicNameValuePair("album_type", action.type)));
  }

}
