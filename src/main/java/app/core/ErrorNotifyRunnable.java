/*
 * Captures a task and an error so the error can be reported through HostUtils later, from wherever
 * the runnable is posted.
 */
package app.core;

final class ErrorNotifyRunnable implements Runnable
{
  final DelayedTask target;
  final Throwable error;

  ErrorNotifyRunnable( DelayedTask target, Throwable error )
  {
    this.target = target;
    this.error = error;
  }

  @Override
  public void run()
  {
    HostUtils.notifyError( this.target, this.error );
  }
}
