package com.brarofen.rpc.http.exception;

/**
 * An HTTP call that failed: a transport error (status code -1) or a non-2xx status.
 */
public class HttpException extends Exception {

  private final int statusCode;

  public HttpException(int statusCode, String message) {
    super(message);
    this.statusCode = statusCode;
  }

  public HttpException(String message, Throwable cause) {
    super(message, cause);
    this.statusCode = -1;
  }

  /** The response status, or -1 when no response was received. */
  public int getStatusCode() {
    return statusCode;
  }
}
