/*
 * Declares a comparable, channel-like task with a parent, an integer id, a pipeline and local and
 * remote socket addresses; its connect, bind, write, disconnect and close calls each return a
 * TaskState.
 */
package app.core;

import java.net.SocketAddress;

public interface DelayedTask extends Comparable<DelayedTask> {

  DelayedTask getParent();

  TaskState connect(SocketAddress remoteAddress);

  TaskState disconnect();

  TaskState close();

  ContentHost getPipeline();

  SocketAddress getLocalAddress();

  SocketAddress getRemoteAddress();

  ResultHolder getState();

  boolean isOpen();

  boolean isClosed();

  boolean isWritable();

  boolean isReadable();

  Integer getId();

  TaskState write(Object args);

  TaskState bind(SocketAddress address);

  TaskState setReadable(boolean interested);
}
