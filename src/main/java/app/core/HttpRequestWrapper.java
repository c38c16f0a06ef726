package app.core;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * A ready-made request for DataCache.execute, which returns its raw response.
 */
public class HttpRequestWrapper {

  private HttpRequestBase request;

  public void setRequest(HttpRequestBase request) {
    this.request = request;
  }

  public HttpRequestBase getRequest() {
    return request;
  }
}
