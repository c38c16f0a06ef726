/*
 * Defers HostUtils' third action for a task until the runnable is run.
 */
package app.core;

final class ThirdActionRunnable implements Runnable
{
  final DelayedTask target;

  ThirdActionRunnable( DelayedTask target )
  {
    this.target = target;
  }

  @Override
  public void run()
  {
    HostUtils.runThirdAction( this.target );
  }
}
