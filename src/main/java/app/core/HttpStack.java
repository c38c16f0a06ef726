/*
 * Interface for running a Volley request with extra headers and returning an Apache HttpResponse.
 */
package app.core;

import com.android.volley.Request;

import java.util.Map;

import org.apache.http.HttpResponse;

public interface HttpStack {

  public HttpResponse performRequest(Request<?> r, Map<String, String> headers);
}
