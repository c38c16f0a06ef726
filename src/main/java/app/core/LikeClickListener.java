package app.core;

import android.view.View;

import com.brarofen.base.utils.ThreadPool;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.model.Song;
import com.brarofen.musicx.ui.view.SceneControllerView;

/**
 * The controller's like button: likes the shown song.
 */
public class LikeClickListener implements View.OnClickListener {
  final SceneControllerView view;

  public LikeClickListener(SceneControllerView view) {
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    OksApp.getLogManager().logClick(v);
    final long songId = SceneControllerView.getSongId(view);
    // The database is written off the main thread; the song's data comes from the playing album.
    ThreadPool.execute(new Runnable() {
      @Override
      public void run() {
        SongModel model = OksApp.getWalkmanManager().findSongModel(songId);
        LocalMediaScanner.like(songId, model instanceof Song ? (Song) model : null);
      }
    });
  }
}
