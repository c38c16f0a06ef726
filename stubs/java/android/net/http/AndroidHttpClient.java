package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

/**
 * Stand-in for Android's legacy AndroidHttpClient (org.apache.http.legacy, which no registry
 * serves): an Apache HttpClient that sends the given user agent.
 */
@SuppressWarnings("deprecation")
public final class AndroidHttpClient extends DefaultHttpClient {

  private AndroidHttpClient(String userAgent) {
    HttpProtocolParams.setUserAgent(getParams(), userAgent);
  }

  public static AndroidHttpClient newInstance(String userAgent) {
    return new AndroidHttpClient(userAgent);
  }
}
