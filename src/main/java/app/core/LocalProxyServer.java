package app.core;

import com.brarofen.p4.webdownload.PhoenixProxyCacheManager;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelException;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;

/**
 * The local HTTP proxy server: accepts the WebView's requests on one port and hands each
 * connection to the ProxyServerHandler's pipeline, which asks the cache and relays.
 */
public class LocalProxyServer implements ProxyConnection {
  private final int port;
  private final ProxyServerHandler serverHandler;
  private ServerBootstrap bootstrap;

  public LocalProxyServer(int port, ProxyServerHandler serverHandler,
      PhoenixProxyCacheManager cacheManager) {
    this.port = port;
    this.serverHandler = serverHandler;
    serverHandler.setCacheManager(cacheManager);
  }

  @Override
  public synchronized void start(boolean localOnly, boolean anyAddress) throws ChannelException {
    InetSocketAddress address;
    if (localOnly) {
      address = new InetSocketAddress("127.0.0.1", port);
    } else if (anyAddress) {
      address = new InetSocketAddress(port);
    } else {
      try {
        address = new InetSocketAddress(InetAddress.getLocalHost(), port);
      } catch (UnknownHostException e) {
        throw new ChannelException("no local address", e);
      }
    }
    bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
        Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
    bootstrap.setPipelineFactory(serverHandler);
    bootstrap.setOption("child.tcpNoDelay", true);
    Channel channel = bootstrap.bind(address);
    serverHandler.getServerManager().addChannel(channel);
  }

  @Override
  public synchronized void stop() {
    serverHandler.getServerManager().closeAll();
    if (bootstrap != null) {
      bootstrap.releaseExternalResources();
      bootstrap = null;
    }
  }
}
