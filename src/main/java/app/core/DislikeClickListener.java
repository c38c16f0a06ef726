package app.core;

import android.view.View;

import com.brarofen.base.utils.ThreadPool;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.view.SceneControllerView;

/**
 * The controller's like button on a liked song: takes the like back.
 */
public class DislikeClickListener implements View.OnClickListener {
  final SceneControllerView view;

  public DislikeClickListener(SceneControllerView view) {
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    OksApp.getLogManager().logClick(v);
    final long songId = SceneControllerView.getSongId(view);
    // The database is written off the main thread.
    ThreadPool.execute(new Runnable() {
      @Override
      public void run() {
        LocalMediaScanner.unlike(songId);
      }
    });
  }
}
