package app.core;

/**
 * Passes the stored pair to each listener's onTrackChanged, first then second, in that order;
 * owner is not read here.
 */
class PairDispatchCallback implements PlayerCallbacks.ListenerAction {
    final PlayerCallbacks.PendingPlaylistInfo first;
    final PlayerCallbacks.PendingPlaylistInfo second;
    final WalkmanObserverStub owner;

    PairDispatchCallback(WalkmanObserverStub owner, PlayerCallbacks.PendingPlaylistInfo first, PlayerCallbacks.PendingPlaylistInfo second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    public void accept(PlayerCallbacks.WalkmanListener listener) {
        listener.onTrackChanged(this.first, this.second);
    }
}
