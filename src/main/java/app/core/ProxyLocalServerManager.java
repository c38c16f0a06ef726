package app.core;

import java.util.concurrent.Executors;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.ClientSocketChannelFactory;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

/**
 * Keeps every channel of one local proxy (its server channel, the browsers' and the outbound
 * ones) and the factory of its outbound connections, so stopping closes them all.
 */
public class ProxyLocalServerManager {
  private final ChannelGroup allChannels = new DefaultChannelGroup("local-proxy");
  private ClientSocketChannelFactory clientFactory;

  public void addChannel(Channel channel) {
    allChannels.add(channel);
  }

  synchronized ClientSocketChannelFactory getClientFactory() {
    if (clientFactory == null) {
      clientFactory = new NioClientSocketChannelFactory(Executors.newCachedThreadPool(),
          Executors.newCachedThreadPool());
    }
    return clientFactory;
  }

  public synchronized void closeAll() {
    allChannels.close().awaitUninterruptibly();
    if (clientFactory != null) {
      clientFactory.releaseExternalResources();
      clientFactory = null;
    }
  }
}
