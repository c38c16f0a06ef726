package app.core;

import com.android.volley.VolleyError;

/** Retry policy for a request. */
public interface RetryPolicy {

  /** Returns the current timeout. */
  int getCurrentTimeout();

  /** Returns the current retry count. */
  int getCurrentRetryCount();

  /**
   * Prepares for the next retry.
   * @param error The error of the last attempt.
   */
  void retry(VolleyError error) throws VolleyError;
}
