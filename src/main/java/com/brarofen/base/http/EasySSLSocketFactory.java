package com.brarofen.base.http;

import app.core.EasyTrustManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * An SSL socket factory for Apache HttpClient whose certificates are checked by
 * {@link EasyTrustManager}, that is by the platform's trust store.
 */
public class EasySSLSocketFactory implements LayeredSocketFactory {

  private SSLContext sslContext;

  private synchronized SSLContext getSSLContext() throws IOException {
    if (sslContext == null) {
      try {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] {new EasyTrustManager(this)}, null);
        sslContext = context;
      } catch (GeneralSecurityException e) {
        throw new IOException(e.getMessage());
      }
    }
    return sslContext;
  }

  @Override
  public Socket createSocket() throws IOException {
    return getSSLContext().getSocketFactory().createSocket();
  }

  @Override
  public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress,
      int localPort, HttpParams params) throws IOException {
    SSLSocket sslSocket = (SSLSocket) (sock != null ? sock : createSocket());
    if (localAddress != null || localPort > 0) {
      sslSocket.bind(new InetSocketAddress(localAddress, Math.max(localPort, 0)));
    }
    sslSocket.connect(new InetSocketAddress(host, port),
        HttpConnectionParams.getConnectionTimeout(params));
    sslSocket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
    try {
      SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslSocket);
    } catch (IOException e) {
      try {
        sslSocket.close();
      } catch (IOException ignored) {
      }
      throw e;
    }
    return sslSocket;
  }

  @Override
  public boolean isSecure(Socket socket) {
    return true;
  }

  @Override
  public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
      throws IOException {
    SSLSocket sslSocket =
        (SSLSocket) getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose);
    SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslSocket);
    return sslSocket;
  }
}
