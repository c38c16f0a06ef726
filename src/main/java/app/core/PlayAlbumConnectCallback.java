/*
 * Holds an album and a start position until the service connects, then gives them and the
 * connected service to a new AlbumConvertTask, started through UiThread.execute.
 */
package app.core;

import com.brarofen.plugin.walkman.aidl.IWalkmanService;
import com.brarofen.plugin.walkman.client.WalkmanClient;

class PlayAlbumConnectCallback implements WalkmanClient.ConnectCallback {
  final WalkmanManager manager;
  final AlbumModel album;
  final int position;

  PlayAlbumConnectCallback(WalkmanManager manager, AlbumModel album, int position) {
    this.manager = manager;
    this.album = album;
    this.position = position;
  }

  @Override
  public void onConnected(IWalkmanService service) {
    AlbumConvertTask convertTask = new AlbumConvertTask(this, service);
    UiThread.execute(convertTask);
  }
}
