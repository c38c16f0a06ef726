package app.core;

import com.brarofen.base.log.Log;
import com.brarofen.p4.webdownload.util.ResponseChannelConverter;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.util.Map;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.codec.http.DefaultHttpRequest;
import org.jboss.netty.handler.codec.http.HttpChunkAggregator;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpRequestDecoder;
import org.jboss.netty.handler.codec.http.HttpRequestEncoder;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseDecoder;

/**
 * Builds the pipeline of each browser connection of a local proxy. A request is first offered to
 * the cache (returnCacheHit); otherwise it is relayed to its host on a new connection, and the
 * whole response goes through the cache (cache), which returns the bytes the browser gets.
 * CONNECT requests become a plain byte tunnel. The browser channel reads one request at a time.
 */
public class ProxyServerHandler implements ChannelPipelineFactory {
  private static final String TAG = "ProxyServerHandler";
  private static final int MAX_CONTENT_LENGTH = 64 * 1024 * 1024;

  private final ProxyLocalServerManager serverManager;
  private volatile ProxyCacheManager cacheManager;

  public ProxyServerHandler(ProxyLocalServerManager serverManager) {
    this.serverManager = serverManager;
  }

  void setCacheManager(ProxyCacheManager cacheManager) {
    this.cacheManager = cacheManager;
  }

  ProxyLocalServerManager getServerManager() {
    return serverManager;
  }

  @Override
  public ChannelPipeline getPipeline() {
    ChannelPipeline pipeline = Channels.pipeline();
    pipeline.addLast("decoder", new HttpRequestDecoder());
    pipeline.addLast("aggregator", new HttpChunkAggregator(MAX_CONTENT_LENGTH));
    pipeline.addLast("handler", new BrowserHandler());
    return pipeline;
  }

  /** Host and port of a request: from its absolute URI, else from its Host header. */
  static InetSocketAddress getTarget(HttpRequest request, int defaultPort) {
    String uri = request.getUri();
    String hostPort;
    if (request.getMethod() == HttpMethod.CONNECT) {
      hostPort = uri;
    } else if (uri.regionMatches(true, 0, "http://", 0, 7)) {
      int slash = uri.indexOf('/', 7);
      hostPort = slash < 0 ? uri.substring(7) : uri.substring(7, slash);
    } else {
      hostPort = request.headers().get("Host");
    }
    if (hostPort == null || hostPort.length() == 0) {
      return null;
    }
    int at = hostPort.lastIndexOf('@');
    if (at >= 0) {
      hostPort = hostPort.substring(at + 1);
    }
    int colon = hostPort.lastIndexOf(':');
    if (colon > 0 && hostPort.indexOf(']') < colon) {
      return InetSocketAddress.createUnresolved(hostPort.substring(0, colon),
          Integer.parseInt(hostPort.substring(colon + 1)));
    }
    return InetSocketAddress.createUnresolved(hostPort, defaultPort);
  }

  /** The path and query of an absolute URI, as a server expects it. */
  static String getPathAndQuery(String uri) {
    if (!uri.regionMatches(true, 0, "http://", 0, 7)) {
      return uri;
    }
    int slash = uri.indexOf('/', 7);
    return slash < 0 ? "/" : uri.substring(slash);
  }

  private static void writeError(Channel browser, String status) {
    if (browser.isConnected()) {
      byte[] bytes = ("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
          .getBytes();
      browser.write(ChannelBuffers.wrappedBuffer(bytes)).addListener(ChannelFutureListener.CLOSE);
    }
  }

  private class BrowserHandler extends SimpleChannelUpstreamHandler {
    private volatile Channel outbound;

    @Override
    public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) {
      serverManager.addChannel(e.getChannel());
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
      Channel browser = e.getChannel();
      Object message = e.getMessage();
      if (message instanceof ChannelBuffer) {
        // tunnel data
        if (outbound != null) {
          outbound.write(message);
        }
        return;
      }
      if (!(message instanceof HttpRequest)) {
        return;
      }
      HttpRequest request = (HttpRequest) message;
      if (request.getMethod() == HttpMethod.CONNECT) {
        openTunnel(ctx, request);
        return;
      }
      ProxyCacheManager cache = cacheManager;
      if (cache != null && cache.returnCacheHit(request, browser)) {
        return;
      }
      relay(browser, request);
    }

    private void relay(final Channel browser, final HttpRequest request) {
      InetSocketAddress target;
      try {
        target = getTarget(request, 80);
      } catch (NumberFormatException ex) {
        target = null;
      }
      if (target == null) {
        writeError(browser, "400 Bad Request");
        return;
      }
      browser.setReadable(false);
      final HttpRequest outRequest = new DefaultHttpRequest(request.getProtocolVersion(),
          request.getMethod(), getPathAndQuery(request.getUri()));
      for (Map.Entry<String, String> header : request.headers()) {
        outRequest.headers().add(header.getKey(), header.getValue());
      }
      outRequest.headers().remove("Proxy-Connection");
      outRequest.headers().remove("Proxy-Authorization");
      // Bodies are kept and rewritten as they are, so they must come unencoded.
      outRequest.headers().remove("Accept-Encoding");
      outRequest.headers().set("Connection", "close");
      outRequest.setContent(request.getContent());

      ClientBootstrap client = new ClientBootstrap(serverManager.getClientFactory());
      ChannelPipeline pipeline = client.getPipeline();
      pipeline.addLast("encoder", new HttpRequestEncoder());
      pipeline.addLast("decoder", new HttpResponseDecoder());
      pipeline.addLast("aggregator", new HttpChunkAggregator(MAX_CONTENT_LENGTH));
      pipeline.addLast("handler", new RelayHandler(browser, request));
      client.connect(new InetSocketAddress(target.getHostName(), target.getPort()))
          .addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
              if (future.isSuccess()) {
                serverManager.addChannel(future.getChannel());
                future.getChannel().write(outRequest);
              } else {
                Log.w(TAG, "relay connect failed: " + request.getUri());
                writeError(browser, "502 Bad Gateway");
              }
            }
          });
    }

    private void openTunnel(final ChannelHandlerContext ctx, HttpRequest request) {
      final Channel browser = ctx.getChannel();
      InetSocketAddress target;
      try {
        target = getTarget(request, 443);
      } catch (NumberFormatException ex) {
        target = null;
      }
      if (target == null) {
        writeError(browser, "400 Bad Request");
        return;
      }
      browser.setReadable(false);
      ClientBootstrap client = new ClientBootstrap(serverManager.getClientFactory());
      client.getPipeline().addLast("handler", new TunnelHandler(browser));
      client.connect(new InetSocketAddress(target.getHostName(), target.getPort()))
          .addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
              if (!future.isSuccess()) {
                writeError(browser, "502 Bad Gateway");
                return;
              }
              outbound = future.getChannel();
              serverManager.addChannel(outbound);
              ChannelPipeline pipeline = ctx.getPipeline();
              pipeline.remove("decoder");
              pipeline.remove("aggregator");
              browser.write(ChannelBuffers.wrappedBuffer(
                  "HTTP/1.1 200 Connection established\r\n\r\n".getBytes()));
              browser.setReadable(true);
            }
          });
    }

    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
      if (outbound != null) {
        outbound.close();
      }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
      Log.w(TAG, "browser connection error: " + e.getCause());
      e.getChannel().close();
    }
  }

  /** Receives the relayed response, passes it through the cache and writes it to the browser. */
  private class RelayHandler extends SimpleChannelUpstreamHandler {
    private final Channel browser;
    private final HttpRequest request;
    private boolean answered;

    RelayHandler(Channel browser, HttpRequest request) {
      this.browser = browser;
      this.request = request;
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
        throws UnsupportedEncodingException {
      if (!(e.getMessage() instanceof HttpResponse) || answered) {
        return;
      }
      answered = true;
      HttpResponse response = (HttpResponse) e.getMessage();
      ChannelBuffer encoded = ResponseChannelConverter.toBuffer(response);
      ProxyCacheManager cache = cacheManager;
      ChannelBuffer toSend = cache == null ? encoded : cache.cache(request, response, response,
          encoded);
      final boolean keepAlive = HttpHeaders.isKeepAlive(request)
          && HttpHeaders.isKeepAlive(response) && toSend != null && toSend.readable();
      ChannelFuture written = browser.write(toSend == null ? ChannelBuffers.EMPTY_BUFFER : toSend);
      written.addListener(new ChannelFutureListener() {
        @Override
        public void operationComplete(ChannelFuture future) {
          if (keepAlive && future.isSuccess()) {
            browser.setReadable(true);
          } else {
            browser.close();
          }
        }
      });
      e.getChannel().close();
    }

    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
      if (!answered) {
        answered = true;
        writeError(browser, "502 Bad Gateway");
      }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
      Log.w(TAG, "relay error: " + e.getCause());
      e.getChannel().close();
    }
  }

  /** Copies the bytes of a CONNECT tunnel from the remote side to the browser. */
  private static class TunnelHandler extends SimpleChannelUpstreamHandler {
    private final Channel browser;

    TunnelHandler(Channel browser) {
      this.browser = browser;
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
      browser.write(e.getMessage());
    }

    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
      browser.close();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
      e.getChannel().close();
    }
  }
}
