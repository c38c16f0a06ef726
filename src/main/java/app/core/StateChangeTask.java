package app.core;

import com.brarofen.plugin.walkman.controller.State;

class StateChangeTask implements WalkmanManager.ListenerAction {
    final WalkmanObserverStub target;
    final WalkmanManager.PlaybackSnapshot snapshot;
    final State oldState;
    final State newState;

    StateChangeTask(final WalkmanObserverStub target, final WalkmanManager.PlaybackSnapshot snapshot,
            final State oldState, final State newState) {
        this.target = target;
        this.snapshot = snapshot;
        this.oldState = oldState;
        this.newState = newState;
    }

    @Override
    public void accept(WalkmanManager.WalkmanListener listener) {
        listener.onStateChanged(snapshot, oldState, newState);
    }
}
