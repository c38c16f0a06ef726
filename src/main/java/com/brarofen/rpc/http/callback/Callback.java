package com.brarofen.rpc.http.callback;

/**
 * Receives the outcome of an asynchronous request.
 */
public interface Callback<R, E extends Exception> {

  void onSuccess(R result);

  void onError(E exception);
}
