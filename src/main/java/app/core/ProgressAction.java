/*
 * Listener action that captures a progress and duration pair and, when accept runs, passes both
 * unchanged to the given WalkmanListener's onProgress.
 */
package app.core;

class ProgressAction implements WalkmanManager.ListenerAction {
    final WalkmanObserverStub target;
    final int progress;
    final int duration;

    ProgressAction(final WalkmanObserverStub target, final int progress, final int duration) {
        this.target = target;
        this.progress = progress;
        this.duration = duration;
    }

    @Override
    public void accept(WalkmanManager.WalkmanListener target) {
        target.onProgress(progress, duration);
    }
}
