/*
 * Listener action that passes the stored playback snapshot to the WalkmanListener given to accept,
 * whose parameter shadows the target field, through onPreparingFail.
 */
package app.core;

class PlayOverAction implements WalkmanManager.ListenerAction {
    final WalkmanObserverStub target;
    final WalkmanManager.PlaybackSnapshot payload;

    PlayOverAction(final WalkmanObserverStub target, final WalkmanManager.PlaybackSnapshot payload) {
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void accept(WalkmanManager.WalkmanListener target) {
        target.onPreparingFail(payload);
    }
}
