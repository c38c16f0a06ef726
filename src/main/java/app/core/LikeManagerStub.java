package app.core;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.plugin.walkman.aidl.ILikeListener;
import com.brarofen.plugin.walkman.aidl.ILikeManager;

/**
 * Answers like queries from the service using the player manager and local media scanner.
 */
class LikeManagerStub extends ILikeManager.Stub {
  final WalkmanManager.ConnectHandler connectHandler;

  LikeManagerStub(WalkmanManager.ConnectHandler connectHandler) {
    this.connectHandler = connectHandler;
  }

  @Override
  public boolean isLiked(long songId) {
    return OksApp.getPlayerManager().isLiked(songId);
  }

  /**
   * Each registration replaces the stored adapter; adapters added earlier stay registered with the
   * player manager.
   */
  @Override
  public void registerListener(ILikeListener listener) {
    connectHandler.manager.likeListener = new WalkmanManager.LikeListenerAdapter(listener);
    OksApp.getPlayerManager()
        .addListener(connectHandler.manager.likeListener);
  }

  @Override
  public void like(long songId) {
    LocalMediaScanner.like(songId, null);
  }

  @Override
  public void unlike(long songId) {
    LocalMediaScanner.unlike(songId);
  }
}
