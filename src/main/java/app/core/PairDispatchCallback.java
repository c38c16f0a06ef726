/*
 * Binds two playback snapshots so that each listener handed to accept receives onTrackChanged with
 * first and second in that order.
 */
package app.core;

class PairDispatchCallback implements WalkmanManager.ListenerAction {
    final WalkmanManager.PlaybackSnapshot first;
    final WalkmanManager.PlaybackSnapshot second;
    final WalkmanObserverStub owner;

    PairDispatchCallback(WalkmanObserverStub owner, WalkmanManager.PlaybackSnapshot first, WalkmanManager.PlaybackSnapshot second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    public void accept(WalkmanManager.WalkmanListener listener) {
        listener.onTrackChanged(this.first, this.second);
    }
}
