/*
 * Delivers the playlist state to every listener registered on the PlaylistEvents manager. It
 * passes the cached playlist when built with cached set and the current playlist otherwise.
 */
package app.core;

class PlaylistNotifier implements Runnable {

  final PlaylistEvents manager;
  final boolean cached;

  PlaylistNotifier(PlaylistEvents manager, boolean cached) {
    this.manager = manager;
    this.cached = cached;
  }

  public void run() {
    // Each listener gets the playlist from its own getter call, made at the moment it is notified.
    for (PlaylistEvents.PlaylistListener listener : manager.listenerHolder.getListeners()) {
      if (cached) {
        listener.onCachedChanged(manager.getCachedPlaylist());
      } else {
        listener.onChanged(manager.getPlaylist());
      }
    }
  }
}
