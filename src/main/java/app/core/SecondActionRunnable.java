/*
 * Defers HostUtils' second action for a task until the runnable is run.
 */
package app.core;

final class SecondActionRunnable implements Runnable
{
  final DelayedTask target;

  SecondActionRunnable( DelayedTask target )
  {
    this.target = target;
  }

  @Override
  public void run()
  {
    HostUtils.runSecondAction( this.target );
  }
}
