package com.brarofen.download.listener;

/**
 * Tells the download engine what network the device is on.
 */
public interface NetworkStatusStub {

  NetworkStatus getNetworkStatus();

  enum NetworkStatus {
    NETWORK_NO_CONNECTION, NETWORK_MOBILE_CONNECTED, NETWORK_WIFI_CONNECTED
  }
}
