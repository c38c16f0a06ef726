/*
 * Defers a call to AssertHelper.checkDelayed, passing the session and delay fixed when the
 * runnable was built.
 */
package app.core;

final class DelayedTaskRunnable implements Runnable {
  final NetworkSession target;
  final long delay;

  DelayedTaskRunnable(NetworkSession target, long delay) {
    this.target = target;
    this.delay = delay;
  }

  @Override
  public void run() {
    AssertHelper.checkDelayed(target, delay);
  }
}
