/*
 * Answers the service's like requests from the app's like store. isLiked reads the settings
 * manager directly. like and unlike are queued on the ThreadPool and written through
 * LocalMediaScanner. registerListener sends store changes back to the service through a
 * LikeListenerAdapter kept on the manager.
 */
package app.core;

import com.brarofen.base.utils.ThreadPool;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.model.Song;
import com.brarofen.plugin.walkman.aidl.ILikeListener;
import com.brarofen.plugin.walkman.aidl.ILikeManager;

class LikeManagerStub extends ILikeManager.Stub {
  final WalkmanManager.ConnectHandler connectHandler;

  LikeManagerStub(WalkmanManager.ConnectHandler connectHandler) {
    this.connectHandler = connectHandler;
  }

  @Override
  public boolean isLiked(long songId) {
    return OksApp.getSettingsManager().isLiked(songId);
  }

  @Override
  public void registerListener(ILikeListener listener) {
    // Each call replaces the adapter stored on the manager and registers the new one with the
    // settings manager.
    connectHandler.manager.likeListener = new WalkmanManager.LikeListenerAdapter(listener);
    OksApp.getSettingsManager()
        .addListener(connectHandler.manager.likeListener);
  }

  /**
   * Called on the main thread by the notification: as the controller's like, the database is
   * written off it, and the song's data comes from the playing album.
   */
  @Override
  public void like(final long songId) {
    ThreadPool.execute(new Runnable() {
      @Override
      public void run() {
        SongModel model = OksApp.getWalkmanManager().findSongModel(songId);
        // Song details are passed only when the model found in the current album is a Song;
        // otherwise the id goes with null.
        LocalMediaScanner.like(songId, model instanceof Song ? (Song) model : null);
      }
    });
  }

  @Override
  public void unlike(final long songId) {
    ThreadPool.execute(new Runnable() {
      @Override
      public void run() {
        LocalMediaScanner.unlike(songId);
      }
    });
  }
}
