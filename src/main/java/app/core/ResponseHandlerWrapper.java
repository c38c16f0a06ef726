/*
 * Response handler that reports each response's status code to the shared static error-code
 * handler, then passes the response to the wrapped handler. It returns null when no handler is
 * wrapped.
 */
package app.core;

import com.brarofen.base.http.HttpClientWrapper;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

public class ResponseHandlerWrapper implements ResponseHandler {

  final ResponseHandler delegate;
  final HttpClientWrapper wrapper;

  public ResponseHandlerWrapper(HttpClientWrapper wrapper, ResponseHandler delegate) {
    this.wrapper = wrapper;
    this.delegate = delegate;
  }

  @Override public Object handleResponse(HttpResponse httpResponse) throws IOException {
    // A response without a status line skips the report but still reaches the delegate.
    if (httpResponse.getStatusLine() != null) {
      HttpClientWrapper.errorCodeHandler.onResponse(httpResponse.getStatusLine().getStatusCode());
    }
    if (this.delegate != null) {
      return this.delegate.handleResponse(httpResponse);
    }
    return null;
  }
}
