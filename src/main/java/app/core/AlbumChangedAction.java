package app.core;

class AlbumChangedAction implements PlayerCallbacks.ListenerAction {
    final WalkmanObserverStub target;

    AlbumChangedAction(final WalkmanObserverStub target) {
        this.target = target;
    }

    /**
     * Calls onReady on the listener passed in, not on the stored target.
     */
    @Override
    public void accept(PlayerCallbacks.WalkmanListener target) {
        target.onReady();
    }
}
