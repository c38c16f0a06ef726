/*
 * Outcome of a request: either a result with its cache entry or a VolleyError, built only through
 * the success and failure factories.
 */
package app.core;

import com.android.volley.VolleyError;

public class RequestResult<T> {

  public final T result;


  public interface ErrorListener {
    void onError(VolleyError error);
  }

  public interface LoadCallback<T> {
    void onSuccess(T ret);
  }

  public static <T> RequestResult<T> success(T result, Cache.CacheResult cacheEntry) {
    return new RequestResult<T>(result, cacheEntry);
  }

  /**
   * failure(null) yields a result with no error, which isSuccess reports as success with a null
   * result.
   */
  public static <T> RequestResult<T> failure(VolleyError error) {
    return new RequestResult<T>(error);
  }

  /**
   * The only mutable field; false unless a caller sets it.
   */
  public boolean intermediate = false;

  public final Cache.CacheResult cacheEntry;

  public final VolleyError error;

  public boolean isSuccess() {
    // Success is decided only by the absence of an error, so a success with a null result still
    // counts.
    return error == null;
  }

  private RequestResult(VolleyError error) {
    this.result = null;
    this.cacheEntry = null;
    this.error = error;
  }

  private RequestResult(T result, Cache.CacheResult cacheEntry) {
    this.result = result;
    this.cacheEntry = cacheEntry;
    this.error = null;
  }
}
