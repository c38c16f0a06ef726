/*
 * Defers HostUtils' first action for a task until the runnable is run.
 */
package app.core;

final class FirstActionRunnable implements Runnable
{
  final DelayedTask target;

  FirstActionRunnable( DelayedTask target )
  {
    this.target = target;
  }

  @Override
  public void run()
  {
    HostUtils.runFirstAction( this.target );
  }
}
