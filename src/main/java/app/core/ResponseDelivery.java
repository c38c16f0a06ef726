/*
 * Contract for delivering a request's RequestResult or its VolleyError back to the caller, with
 * one variant that also takes a Runnable.
 */
package app.core;

import com.android.volley.Request;
import com.android.volley.VolleyError;

public interface ResponseDelivery {
  public void postResponse(Request<?> request, RequestResult<?> result);

  public void postResponseAndRun(Request<?> request,RequestResult<?> response, Runnable runnable);

  public void postError(Request<?> request, VolleyError error);
}
