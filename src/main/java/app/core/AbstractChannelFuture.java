/*
 * Represents a channel operation that is already complete when it is built. It reports done at
 * once, await returns immediately, and listeners run on the spot instead of being stored, so
 * removing one has nothing to undo.
 */
package app.core;

public abstract class AbstractChannelFuture
  implements TaskState
{
  private static final Logger logger = LoggerFactory.getLogger(AbstractChannelFuture.class);
  private final NetworkSession channel;

  protected AbstractChannelFuture(NetworkSession channel)
  {
    if (channel == null)
      throw new NullPointerException("channel");
    this.channel = channel;
  }

  @Override
  public void addListener(CompletionListener completionListener)
  {
        // The listener runs synchronously on the thread that adds it; anything it throws is logged
        // when logging is enabled and is never rethrown.
        try {
            completionListener.operationComplete(this);
        } catch (Throwable e) {
            if (logger.isEnabled()) {
                logger.log("An exception was thrown by " + CompletionListener.class.getSimpleName() + ".", e);
            }
        }
  }

  @Override
  public TaskState await()
  {
    return this;
  }

  @Override
  public NetworkSession getChannel()
  {
    return this.channel;
  }

  @Override
  public boolean isDone()
  {
    return true;
  }

  @Override
  public void removeListener(CompletionListener completionListener)
  {
  }

  /**
   * The outcome is fixed, so every state setter refuses and returns false.
   */
  @Override
  public boolean setFailure(Throwable cause)
  {
    return false;
  }

  @Override
  public boolean setProgress(long amount, long current, long total)
  {
    return false;
  }

  @Override
  public boolean setSuccess()
  {
    return false;
  }
}
