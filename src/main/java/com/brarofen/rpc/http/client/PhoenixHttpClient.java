package com.brarofen.rpc.http.client;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * The app's HTTP client: every instance sends through one shared connection pool. Bodies are read
 * in before execute returns and passed on as the server sent them (a gzipped body stays gzipped
 * for GZipHttpResponseProcessor).
 */
public class PhoenixHttpClient extends CloseableHttpClient {

  private static final int TIMEOUT_MS = 15000;
  private static CloseableHttpClient shared;

  private static synchronized CloseableHttpClient getShared() {
    if (shared == null) {
      // Own socket factories: the https one of httpclient clashes with the older
      // org.apache.http.conn.ssl classes that Android itself carries.
      PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
          RegistryBuilder.<ConnectionSocketFactory>create()
              .register("http", PlainConnectionSocketFactory.getSocketFactory())
              .register("https", new TlsSocketFactory())
              .build());
      manager.setMaxTotal(16);
      manager.setDefaultMaxPerRoute(8);
      shared = HttpClientBuilder.create()
          .setConnectionManager(manager)
          .disableContentCompression()
          .setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT_MS)
              .setConnectionRequestTimeout(TIMEOUT_MS)
              .setSocketTimeout(TIMEOUT_MS).build())
          .build();
    }
    return shared;
  }

  /** Opens TLS over a plain socket with the platform's defaults and checks the host name. */
  static final class TlsSocketFactory implements LayeredConnectionSocketFactory {

    @Override
    public Socket createSocket(HttpContext context) {
      return new Socket();
    }

    @Override
    public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host,
        InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpContext context)
        throws IOException {
      Socket sock = socket != null ? socket : createSocket(context);
      if (localAddress != null) {
        sock.bind(localAddress);
      }
      try {
        sock.connect(remoteAddress, connectTimeout);
      } catch (IOException e) {
        sock.close();
        throw e;
      }
      return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
    }

    @Override
    public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
        throws IOException {
      SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
          .createSocket(socket, target, port, true);
      ssl.startHandshake();
      if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
        ssl.close();
        throw new SSLPeerUnverifiedException("host name does not match: " + target);
      }
      return ssl;
    }
  }

  @Override
  protected CloseableHttpResponse doExecute(HttpHost target, HttpRequest request,
      HttpContext context) throws IOException, ClientProtocolException {
    CloseableHttpResponse response = getShared().execute(target, request, context);
    HttpEntity entity = response.getEntity();
    if (entity != null) {
      // Read in at once, so the connection goes back to the pool whether or not the caller reads
      // or closes the response.
      try {
        response.setEntity(new BufferedHttpEntity(entity));
      } finally {
        EntityUtils.consumeQuietly(entity);
      }
    }
    return response;
  }

  /** The pool is shared by all instances and stays open. */
  @Override
  public void close() {
  }

  @Override
  @Deprecated
  public HttpParams getParams() {
    return getShared().getParams();
  }

  @Override
  @Deprecated
  public ClientConnectionManager getConnectionManager() {
    return getShared().getConnectionManager();
  }
}
