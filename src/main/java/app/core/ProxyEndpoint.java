package app.core;

import java.net.SocketAddress;

/**
 * Extends ContentHolder2 with an opaque handle and a socket address.
 */
public interface ProxyEndpoint extends ContentHolder2
{

  Object getHandle();

  SocketAddress getSocketAddress();
}
