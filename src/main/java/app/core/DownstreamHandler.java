/*
 * Listener contract for handling one message within a session. Implementations may throw encoding
 * or SSL exceptions to the caller.
 */
package app.core;

import java.io.UnsupportedEncodingException;

import javax.net.ssl.SSLException;

public interface DownstreamHandler extends BaseListener {
  public void handleRequest(SessionDataHolder sessionHolder, MessageHolder message) throws UnsupportedEncodingException, SSLException;
}
