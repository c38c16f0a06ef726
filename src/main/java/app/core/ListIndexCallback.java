package app.core;

/**
 * WalkmanManager.ListenerAction holding a fixed index, which it delivers through onPositionChanged
 * to whatever listener it is given.
 */
class ListIndexCallback
        implements WalkmanManager.ListenerAction {
    final WalkmanObserverStub owner;
    final int index;

    ListIndexCallback(WalkmanObserverStub observerStub, int index) {
        owner = observerStub;
        this.index = index;
    }

    @Override
    public void accept(WalkmanManager.WalkmanListener listener) {
        listener.onPositionChanged(index);
    }
}
