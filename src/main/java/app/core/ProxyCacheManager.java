package app.core;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;

/**
 * The local proxy's cache: asked before a request is relayed, and given each relayed response.
 */
public interface ProxyCacheManager {
  /**
   * Returns true when the request was answered (or closed) on the browser channel, false to relay
   * it.
   */
  boolean returnCacheHit(HttpRequest request, Channel channel);

  /**
   * Stores a relayed response; returns the encoded bytes to send on to the browser.
   */
  ChannelBuffer cache(HttpRequest request, HttpResponse response, Object message,
      ChannelBuffer encoded);
}
