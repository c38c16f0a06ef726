package app.core;

import android.os.AsyncTask;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.model.Song;
import com.brarofen.musicx.ui.fragment.DebugSongListFragment;

import java.util.List;

/**
 * Loads the songs of the page's list type (liked, packed, or all) off the main thread and hands
 * them to its adapter.
 */
public class SongListLoadTask extends AsyncTask<Object, Void, List<Song>> {

  final DebugSongListFragment fragment;

  public SongListLoadTask(DebugSongListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  protected List<Song> doInBackground(Object... params) {
    DebugSongListFragment.ListType type = DebugSongListFragment.getListType(fragment);
    List<Long> ids;
    if (type == DebugSongListFragment.ListType.LIKE) {
      // The liked=1 query (getLikedSongIds reads every stored song, as SongCacheManager uses it).
      ids = OksApp.getDBManager().getPlayedSongIds();
    } else if (type == DebugSongListFragment.ListType.PACK) {
      ids = OksApp.getDBManager().getPackSongIds();
    } else {
      ids = OksApp.getDBManager().getAllSongIds();
    }
    return OksApp.getDBManager().getSongsByIds(ids);
  }

  @Override
  protected void onPostExecute(List<Song> songs) {
    DebugSongListFragment.SongAdapter.setSongs(DebugSongListFragment.getAdapter(fragment), songs);
  }
}
