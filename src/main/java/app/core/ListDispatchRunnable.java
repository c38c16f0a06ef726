/*
 * When run, applies the given Applier to each MutationListener in the list returned by the
 * listener list's toList, in that list's order.
 */
package app.core;

import java.util.List;

class ListDispatchRunnable implements Runnable {

  final SongMutationHost owner;
  final SongMutationHost.Applier listener;
  final ListenerList songs;

  ListDispatchRunnable(SongMutationHost owner, ListenerList songs,
      SongMutationHost.Applier listener) {
    this.owner = owner;
    this.songs = songs;
    this.listener = listener;
  }

  @Override
  public void run() {
    for (SongMutationHost.MutationListener songCallback
        : (List<SongMutationHost.MutationListener>) songs.toList()) {
      listener.apply(songCallback);
    }
  }
}
