/*
 * Apache HTTP redirect handler that follows only 301, 302 and 303 responses. The target comes from
 * the first Location header, passed through FreeHttpUtils.buildFreeURIIfNeed.
 */
package app.core;

import com.brarofen.base.http.HttpClientWrapper;
import com.brarofen.base.utils.FreeHttpUtils;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

public class RedirectHandlerImpl implements RedirectHandler {

  final HttpClientWrapper wrapper;

  public RedirectHandlerImpl(HttpClientWrapper httpClientWrapper) {
    this.wrapper = httpClientWrapper;
  }

  public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
    int responseCode = response.getStatusLine().getStatusCode();
    // Other 3xx codes, such as 307, are not treated as redirects here.
    return responseCode == HttpStatus.SC_MOVED_TEMPORARILY ||
        responseCode == HttpStatus.SC_MOVED_PERMANENTLY ||
        responseCode == HttpStatus.SC_SEE_OTHER ;
  }

  public URI getLocationURI(HttpResponse response, HttpContext context) {
    URI uri = null;
    // Without a Location header the result is null.
    if (response.containsHeader("Location")) {
      Header[] locationHeader = response.getHeaders("Location");
      if (locationHeader != null && 0 < locationHeader.length) {
        // URI.create throws IllegalArgumentException when the header value is not a valid URI.
        uri = FreeHttpUtils.buildFreeURIIfNeed(URI.create(locationHeader[0].getValue()));
      }
    }
    return uri;
  }

}
