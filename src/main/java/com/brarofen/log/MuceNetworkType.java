package com.brarofen.log;

/**
 * Network type as reported in the log common params.
 */
public enum MuceNetworkType {
  NONE(0), MOBILE(1), WIFI(2);

  private final int intValue;

  MuceNetworkType(int intValue) {
    this.intValue = intValue;
  }

  public int getIntValue() {
    return intValue;
  }
}
