package com.brarofen.rpc.http.exception;

/**
 * Turns request failures into short messages for logs.
 */
public final class HttpExceptionUtils {

  private HttpExceptionUtils() {}

  /**
   * Returns the message of the innermost cause that has one (wrappers only repeat it), prefixed
   * with the status code of an HttpException; defaultMessage when none has a message.
   */
  public static String getMessage(Throwable e, String defaultMessage) {
    String result = defaultMessage;
    for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) {
      String message = t.getMessage();
      if (message != null && message.length() > 0) {
        result = t instanceof HttpException && ((HttpException) t).getStatusCode() > 0
            ? ((HttpException) t).getStatusCode() + " " + message : message;
      }
    }
    return result;
  }
}
