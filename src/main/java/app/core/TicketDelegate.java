package app.core;

import org.apache.http.client.methods.HttpPost;

/**
 * The feedback ticket POST, sent by DataCache.execute.
 */
public class TicketDelegate extends HttpRequestWrapper {

  public void setHttpPost(HttpPost httpPost) {
    setRequest(httpPost);
  }
}
