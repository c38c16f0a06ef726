package app.core;

import com.brarofen.musicx.model.Song;
import com.brarofen.rpc.http.delegate.GZipHttpDelegate;

import java.util.List;

/**
 * Fetches the songs of one scene (scene/songs/{sceneId}) as a JSON list of songs.
 */
public class PlaylistDetailRequest extends GZipHttpDelegate<SceneSongsRequest, List<Song>> {

  public PlaylistDetailRequest(long sceneId, List<Long> songIds) {
    super(new SceneSongsRequest(sceneId, songIds), new SongListProcessor());
  }

  /**
   * Parses the response as a JSON list of Song.
   */
  static final class SongListProcessor extends ListJsonProcessor<Song> {
    SongListProcessor() {
      super(GsonHolder.getGson());
    }
  }
}
