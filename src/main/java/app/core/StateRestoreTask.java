package app.core;

import com.brarofen.plugin.walkman.controller.State;

/**
 * Tells a listener the state found on connecting to a player that was already playing.
 */
class StateRestoreTask implements WalkmanManager.ListenerAction {
    final WalkmanManager.ConnectHandler target;
    final WalkmanManager.PlaybackSnapshot snapshot;
    final State oldState;

    StateRestoreTask(final WalkmanManager.ConnectHandler target,
            final WalkmanManager.PlaybackSnapshot snapshot, final State oldState) {
        this.target = target;
        this.snapshot = snapshot;
        this.oldState = oldState;
    }

    @Override
    public void accept(WalkmanManager.WalkmanListener listener) {
        listener.onStateChanged(snapshot, oldState, target.manager.state);
    }
}
