package com.amap.api.location.core;

/**
 * Stand-in for the old AMap location SDK's AMapLocException: a failed location lookup.
 */
public class AMapLocException extends Exception {

  public AMapLocException(String message) {
    super(message);
  }
}
