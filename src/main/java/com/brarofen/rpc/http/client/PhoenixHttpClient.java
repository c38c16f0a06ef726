package com.brarofen.rpc.http.client;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * The app's HTTP client: every instance sends through one shared connection pool. Bodies are
 * passed on as the server sent them (a gzipped body stays gzipped for GZipHttpResponseProcessor).
 */
public class PhoenixHttpClient extends CloseableHttpClient {

  private static final int TIMEOUT_MS = 15000;
  private static CloseableHttpClient shared;

  private static synchronized CloseableHttpClient getShared() {
    if (shared == null) {
      PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager();
      manager.setMaxTotal(16);
      manager.setDefaultMaxPerRoute(8);
      shared = HttpClientBuilder.create()
          .setConnectionManager(manager)
          .disableContentCompression()
          .setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT_MS)
              .setSocketTimeout(TIMEOUT_MS).build())
          .build();
    }
    return shared;
  }

  @Override
  protected CloseableHttpResponse doExecute(HttpHost target, HttpRequest request,
      HttpContext context) throws IOException, ClientProtocolException {
    return getShared().execute(target, request, context);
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
