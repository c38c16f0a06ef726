package app.core;

import org.jboss.netty.channel.ChannelException;

/**
 * A running local proxy server.
 */
public interface ProxyConnection {
  /**
   * Binds the server: to 127.0.0.1 when localOnly, to every address when anyAddress.
   *
   * @throws ChannelException when the port cannot be bound
   */
  void start(boolean localOnly, boolean anyAddress) throws ChannelException;

  void stop();
}
