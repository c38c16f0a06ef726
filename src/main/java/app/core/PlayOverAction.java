package app.core;

class PlayOverAction implements PlayerCallbacks.ListenerAction {
    final WalkmanObserverStub target;
    final PlayerCallbacks.PendingPlaylistInfo payload;

    PlayOverAction(final WalkmanObserverStub target, final PlayerCallbacks.PendingPlaylistInfo payload) {
        this.target = target;
        this.payload = payload;
    }

    /**
     * The parameter shadows the field, so onPreparingFail goes to the listener passed in.
     */
    @Override
    public void accept(PlayerCallbacks.WalkmanListener target) {
        target.onPreparingFail(payload);
    }
}
