/*
 * Static helpers that build pipeline events and futures for a DelayedTask channel. Upstream
 * notifications (open, bound, connected, message, write complete, closed, errors) are wrapped in
 * event objects and passed to the pipeline's or context's removeListener. Downstream requests
 * (bind, connect, write, interest ops, close) instead create a TaskState, attach it to an event,
 * pass that event to addListener and return the future to the caller. The methods ending in Future
 * post a runnable to the pipeline and return the TaskState that post gives back. A parent channel
 * hears about a child opening or closing through a child-changed event.
 */
package app.core;

import java.net.SocketAddress;
import java.util.Map;

import org.jboss.netty.channel.ChannelState;

public final class HostUtils {

  /**
   * Each call returns a new, empty DefaultContentHost.
   */
  public static ContentHost newPipeline(){
    return new DefaultContentHost();
  }

  /**
   * Builds a new host and registers every name-to-listener entry of the given host under the same
   * name via replaceItem, in the iteration order of getItems.
   */
  public static ContentHost copyPipeline(ContentHost host) {
    ContentHost copy = newPipeline();
    for (Map.Entry<String, BaseListener> entry :host.getItems().entrySet()) {
      copy.replaceItem(entry.getKey(), entry.getValue());
    }
    return copy;
  }

  public static ValueProvider newSink(ContentHost host) {
    return new ValueProviderAdapter(host);
  }

  /**
   * Defaults to a future that is not cancellable.
   */
  public static TaskState newFuture(DelayedTask channel) {
    return newFuture(channel, false);
  }

  public static TaskState newFuture(DelayedTask channel, boolean cancellable) {
    return new TaskBase(channel, cancellable);
  }

  /**
   * Reuses the channel's own future when the channel is a ChannelFutureProvider; otherwise it
   * wraps the channel in a new SucceededChannelFuture.
   */
  public static TaskState toFuture(DelayedTask channel) {
    if (channel instanceof ChannelFutureProvider)
      return ((ChannelFutureProvider)channel).getFuture();

    return new SucceededChannelFuture(channel);
  }

  public static TaskState failedFuture(DelayedTask channel, Throwable cause) {
    return new FailedFuture(channel, cause);
  }

  /**
   * The parent, if any, is told about the child before the channel's own OPEN=true event fires;
   * fireChannelClosed uses the reverse order.
   */
  public static void fireChannelOpen(DelayedTask channel) {
    if (channel.getParent() != null)
      fireChildChanged(channel.getParent(), channel);
    channel.getPipeline().removeListener(new UpstreamStateEvent(channel, ChannelState.OPEN, Boolean.TRUE));
  }

  public static void fireChannelBound(DelayedTask channel, SocketAddress localAddress) {
    channel.getPipeline().removeListener(new UpstreamStateEvent(channel, ChannelState.BOUND, localAddress));
  }

  public static void fireChannelConnected(DelayedTask channel, SocketAddress remoteAddress) {
    channel.getPipeline().removeListener(new UpstreamStateEvent(channel, ChannelState.CONNECTED, remoteAddress));
  }

  public static void fireMessageReceived(DelayedTask channel, Object message) {
    fireMessageReceivedFrom(channel, message, null);
  }

  public static void fireMessageReceivedFrom(DelayedTask channel, Object message, SocketAddress remoteAddress) {
    channel.getPipeline().removeListener(new UpstreamMessageEvent(channel, message, remoteAddress));
  }

  /**
   * Builds the same event as fireMessageReceivedFrom, but passes it to the context's
   * removeListener, with getFolder() as the channel.
   */
  public static void sendUpstreamMessage(SessionDataHolder ctx, Object message, SocketAddress remoteAddress) {
    ctx.removeListener(new UpstreamMessageEvent(ctx.getFolder(), message, remoteAddress));
  }

  /**
   * Posts a DelayedTaskRunnable that carries the timeout and returns the TaskState that post
   * produces.
   */
  public static TaskState scheduleTimeout(DelayedTask channel, long timeout) {
    return channel.getPipeline().post(new DelayedTaskRunnable(channel, timeout));
  }

  /**
   * A zero amount fires nothing; any other value, negative included, produces a
   * WriteCompletionEvent.
   */
  public static void fireWriteComplete(DelayedTask channel, long amount) {
    if (amount == 0)
      return;

    channel.getPipeline().removeListener(new WriteCompletionEvent(channel, amount));
  }

  public static TaskState closeFuture(DelayedTask channel) {
    return channel.getPipeline().post(new FirstActionRunnable(channel));
  }

  /**
   * Uses the same INTEREST_OPS state that setInterestOps sends downstream, here sent upstream with
   * the value 1.
   */
  public static void fireReadEnabled(DelayedTask channel) {
    channel.getPipeline().removeListener(new UpstreamStateEvent(channel,ChannelState.INTEREST_OPS, 1));
  }

  public static TaskState unbindFuture(DelayedTask channel) {
    return channel.getPipeline().post(new SecondActionRunnable(channel));
  }

  /**
   * Disconnect and unbind reuse the CONNECTED and BOUND states with a null value, which is what
   * tells them apart from fireChannelConnected and fireChannelBound.
   */
  public static void fireChannelDisconnected(DelayedTask channel) {
    channel.getPipeline().removeListener(new UpstreamStateEvent(channel,ChannelState.CONNECTED, null));
  }

  public static TaskState disconnectFuture(DelayedTask channel) {
    return channel.getPipeline().post(new ThirdActionRunnable(channel));
  }

  public static void fireChannelUnbound(DelayedTask channel) {
    channel.getPipeline().removeListener(new UpstreamStateEvent(channel,ChannelState.BOUND, null));
  }

  public static TaskState interestFuture(DelayedTask channel) {
    return channel.getPipeline().post(new FourthActionRunnable(channel));
  }

  public static void fireChannelClosed(DelayedTask channel) {
    channel.getPipeline().removeListener(new UpstreamStateEvent(channel,ChannelState.OPEN, Boolean.FALSE));
    if (channel.getParent() != null)
      fireChildChanged(channel.getParent(), channel);
  }

  public static TaskState exceptionFuture(DelayedTask channel, Throwable e) {
    return channel.getPipeline().post(new ErrorNotifyRunnable(channel, e));
  }

  /**
   * Posts through the context's manager instead of a channel pipeline.
   */
  public static TaskState sendExceptionFuture(SessionDataHolder ctx, Throwable e) {
    return ctx.getManager().post(new SendExceptionRunnable(ctx, e));
  }

  /**
   * The exception is delivered wrapped in a FailedChannelFuture that is handed to removeListener.
   */
  public static void fireExceptionCaught(DelayedTask channel, Throwable e) {
    channel.getPipeline().removeListener(new FailedChannelFuture(channel, e));
  }

  public static void sendExceptionCaught(SessionDataHolder holder, Throwable e) {
    holder.removeListener(new FailedChannelFuture(holder.getFolder(), e));
  }

  /**
   * The parent is the event source, and the child travels in the event as the changed channel.
   */
  private static void fireChildChanged(DelayedTask channel, DelayedTask child) {
    channel.getPipeline().removeListener(new ChildChangedEvent(channel, child));
  }

  public static TaskState bind(DelayedTask channel, SocketAddress localAddress) {
    // A null address fails with a NullPointerException before any future or event is created.
    if (localAddress == null) throw new NullPointerException("localAddress");
    TaskState future = newFuture(channel);
    channel.getPipeline().addListener(new DownstreamStateEvent(channel, future, ChannelState.BOUND, localAddress));
    return future;
  }

  public static TaskState connect(DelayedTask channel, SocketAddress remoteAddress) {
    if (remoteAddress == null) throw new NullPointerException("remoteAddress");

    // Connect is the only downstream request in this class whose future is created cancellable.
    TaskState future = newFuture(channel, true);
    channel.getPipeline().addListener(new DownstreamStateEvent(channel, future, ChannelState.CONNECTED, remoteAddress));
    return future;
  }

  public static TaskState write(DelayedTask channel, Object message) {
    return write(channel, message, null);
  }

  public static void sendWrite(SessionDataHolder holder, TaskState future, Object message) {
    sendWrite(holder, future, message, null);
  }

  public static TaskState write(DelayedTask channel, Object message, SocketAddress remoteAddress) {
    // The future is created first so that the event and the returned value share one TaskState.
    TaskState future = newFuture(channel);
    channel.getPipeline().addListener(new DownstreamMessageEvent(channel, future, message, remoteAddress));
    return future;
  }

  /**
   * Context variant: the caller supplies the future, and nothing is returned.
   */
  public static void sendWrite(SessionDataHolder holder, TaskState future, Object message, SocketAddress remoteAddress) {
    holder.addListener(new DownstreamMessageEvent(holder.getFolder(), future, message, remoteAddress));
  }

  public static TaskState setInterestOps(DelayedTask channel, int interestOps) {
    // Validation runs before bit 4 is dropped, so an invalid value such as 2 throws
    // IllegalArgumentException. For valid values, 5 becomes 1 and 4 becomes 0, so bit 4 never
    // reaches the event.
    checkInterestOps(interestOps);
    interestOps = clearWriteFlag(interestOps);
    TaskState future = newFuture(channel);
    channel.getPipeline().addListener(new DownstreamStateEvent(channel, future, ChannelState.INTEREST_OPS, Integer.valueOf(interestOps)));
    return future;
  }

  public static TaskState close(DelayedTask channel) {
    // Returns a new future, with the OPEN=false event attached to that same
    // future.
    TaskState future = newFuture(channel);
    channel.getPipeline().addListener(new DownstreamStateEvent(channel, future, ChannelState.OPEN, Boolean.FALSE));
    return future;
  }

  /**
   * Close through a context: it uses the caller's future and the context's getFolder channel.
   */
  public static void sendClose(SessionDataHolder holder, TaskState future) {
    holder.addListener(new DownstreamStateEvent(holder.getFolder(), future, ChannelState.OPEN, Boolean.FALSE));
  }

  // accepts none, read, write and read-write
  private static void checkInterestOps(int interestOps){
    // Any value other than 0, 1, 4 or 5, including negatives and values with higher bits set,
    // falls through to the exception.
    switch (interestOps) {
      case 0:
      case 1:
      case 4:
      case 5:
        return;
    }

    throw new IllegalArgumentException((new StringBuilder()).append("Invalid interestOps: ").append(interestOps).toString());
  }

  // drops the write bit
  private static int clearWriteFlag(int interestOps) {
    // 0xffffffff ^ 4 has every bit set except 4, so the AND clears only that bit: 5 gives 1, and 1
    // stays 1.
    return interestOps & (0xffffffff ^ 4);
  }
}
