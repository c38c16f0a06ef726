/*
 * Receives the outcome of a request: ResultData on success or a ResultError on failure.
 */
package app.core;

public interface ResultCallback {
    void onSuccess(ResultData data);
    void onFailure(ResultError m);
}
