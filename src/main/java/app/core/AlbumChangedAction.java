/*
 * Listener action that, applied to a WalkmanListener, calls that listener's onReady method.
 */
package app.core;

class AlbumChangedAction implements WalkmanManager.ListenerAction {
    final WalkmanObserverStub target;

    AlbumChangedAction(final WalkmanObserverStub target) {
        this.target = target;
    }

    @Override
    public void accept(WalkmanManager.WalkmanListener target) {
        target.onReady();
    }
}
