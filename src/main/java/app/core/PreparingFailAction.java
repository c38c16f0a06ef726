/*
 * Calls onPreparingFail on one listener, passing the snapshot copy taken when the failure was
 * observed.
 */
package app.core;

class PreparingFailAction implements WalkmanManager.ListenerAction {
  final WalkmanObserverStub observer;
  final WalkmanManager.PlaybackSnapshot snapshot;

  PreparingFailAction(WalkmanObserverStub observer, WalkmanManager.PlaybackSnapshot snapshot) {
    this.observer = observer;
    this.snapshot = snapshot;
  }

  @Override
  public void accept(WalkmanManager.WalkmanListener callback) {
    callback.onPreparingFail(snapshot);
  }
}
