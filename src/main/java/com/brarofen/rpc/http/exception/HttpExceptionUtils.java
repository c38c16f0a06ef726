package com.brarofen.rpc.http.exception;

/**
 * Turns request failures into short messages for logs.
 */
public final class HttpExceptionUtils {

  private HttpExceptionUtils() {}

  /**
   * Returns the message of the throwable or of its first cause that has one, prefixed with the
   * status code of an HttpException; defaultMessage when none has a message.
   */
  public static String getMessage(Throwable e, String defaultMessage) {
    for (Throwable t = e; t != null; t = t.getCause()) {
      String message = t.getMessage();
      if (message != null && message.length() > 0) {
        if (t instanceof HttpException && ((HttpException) t).getStatusCode() > 0) {
          return ((HttpException) t).getStatusCode() + " " + message;
        }
        return message;
      }
      if (t.getCause() == t) {
        break;
      }
    }
    return defaultMessage;
  }
}
