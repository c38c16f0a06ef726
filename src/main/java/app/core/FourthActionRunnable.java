/*
 * Defers HostUtils' fourth action for a task until the runnable is run.
 */
package app.core;

final class FourthActionRunnable implements Runnable
{
  final DelayedTask target;

  FourthActionRunnable( DelayedTask target )
  {
    this.target = target;
  }

  @Override
  public void run()
  {
    HostUtils.runFourthAction( this.target );
  }
}
