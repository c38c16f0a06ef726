package com.brarofen.base.http;

import android.util.Log;

import app.core.RedirectHandlerImpl;
import app.core.ResponseHandlerWrapper;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * An HttpClient that reports every response's status code to {@link #errorCodeHandler} and follows
 * redirects itself (301, 302, 303, with the Location rewritten for free-traffic mode), for clients
 * such as AndroidHttpClient that do not follow them.
 */
public class HttpClientWrapper implements HttpClient {

  /** Told the status code of each response. */
  public interface ErrorCodeHandler {
    void onResponse(int statusCode);
  }

  private static final String TAG = "HttpClientWrapper";
  private static final int MAX_REDIRECTS = 5;

  /** By default, logs the codes of responses that are not 2xx. */
  public static ErrorCodeHandler errorCodeHandler = new ErrorCodeHandler() {
    @Override
    public void onResponse(int statusCode) {
      if (statusCode < 200 || statusCode >= 300) {
        Log.w(TAG, "http status " + statusCode);
      }
    }
  };

  private final HttpClient client;
  private final RedirectHandlerImpl redirectHandler = new RedirectHandlerImpl(this);

  private HttpClientWrapper(HttpClient client) {
    this.client = client;
  }

  public static HttpClient newInstance(HttpClient client) {
    return new HttpClientWrapper(client);
  }

  @Override
  public HttpParams getParams() {
    return client.getParams();
  }

  @Override
  public ClientConnectionManager getConnectionManager() {
    return client.getConnectionManager();
  }

  @Override
  public HttpResponse execute(HttpUriRequest request) throws IOException {
    return execute(request, (HttpContext) null);
  }

  @Override
  public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
    if (context == null) {
      context = new BasicHttpContext();
    }
    HttpResponse response = client.execute(request, context);
    for (int i = 0; i < MAX_REDIRECTS && redirectHandler.isRedirectRequested(response, context);
        i++) {
      URI location = redirectHandler.getLocationURI(response, context);
      if (location == null) {
        break;
      }
      if (!location.isAbsolute()) {
        location = URIUtils.resolve(request.getURI(), location);
      }
      EntityUtils.consume(response.getEntity());
      request = new HttpGet(location);
      response = client.execute(request, context);
    }
    report(response);
    return response;
  }

  @Override
  public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
    return execute(target, request, (HttpContext) null);
  }

  @Override
  public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context)
      throws IOException {
    HttpResponse response = client.execute(target, request, context);
    report(response);
    return response;
  }

  @Override
  public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler)
      throws IOException, ClientProtocolException {
    return execute(request, handler, null);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler,
      HttpContext context) throws IOException, ClientProtocolException {
    HttpResponse response = client.execute(request, context);
    try {
      return (T) new ResponseHandlerWrapper(this, handler).handleResponse(response);
    } finally {
      EntityUtils.consume(response.getEntity());
    }
  }

  @Override
  public <T> T execute(HttpHost target, HttpRequest request,
      ResponseHandler<? extends T> handler) throws IOException, ClientProtocolException {
    return execute(target, request, handler, null);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler,
      HttpContext context) throws IOException, ClientProtocolException {
    HttpResponse response = client.execute(target, request, context);
    try {
      return (T) new ResponseHandlerWrapper(this, handler).handleResponse(response);
    } finally {
      EntityUtils.consume(response.getEntity());
    }
  }

  private static void report(HttpResponse response) {
    if (response.getStatusLine() != null) {
      errorCodeHandler.onResponse(response.getStatusLine().getStatusCode());
    }
  }
}
