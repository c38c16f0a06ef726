/*
 * Contract for passing events downstream through a host, running a runnable as a future, and
 * handling pipeline exceptions.
 */
package app.core;

import org.jboss.netty.channel.ChannelPipelineException;

public interface MediaSelection {
  void handleDownstream(ContentHost host, ContentHolder2 e);

  TaskState execute(ContentHost pipeline, final Runnable runnable);

  void handleException(ContentHost pipeline, ContentHolder2 e, ChannelPipelineException e1);
}
