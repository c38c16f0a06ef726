/*
 * Exception event that pairs a DelayedTask with the Throwable that failed it, rejects null for
 * either, and reports the cause to ErrorReporter as soon as it is built.
 */
package app.core;

public class FailedChannelFuture implements ExceptionEvent {
  private final DelayedTask channel;
  private final Throwable cause;

  public FailedChannelFuture(DelayedTask channel, Throwable cause) {
    if (channel == null) {
      throw new NullPointerException("channel");
    } else if (cause == null) {
      throw new NullPointerException("cause");
    } else {
      this.channel = channel;
      this.cause = cause;
      // Reporting comes after both checks, so a rejected argument reports nothing.
      ErrorReporter.report(cause);
    }
  }

  @Override
  public DelayedTask getChannel() {
    return this.channel;
  }

  @Override
  public ValueProvider getFuture() {
    // Derived from the channel through HostUtils on each call rather than stored.
    return HostUtils.toFuture(this.getChannel());
  }

  @Override
  public Throwable getCause() {
    return this.cause;
  }

  @Override
  public String toString() {
    return this.getChannel().toString() + " EXCEPTION: " + this.cause;
  }
}
