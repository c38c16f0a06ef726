package app.core;

import android.content.Context;

import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.download.listener.NetworkStatusStub;

/**
 * The engine's view of the device's network.
 */
class DownloadConfig implements NetworkStatusStub {
  private final Context context;

  DownloadConfig(Context context) {
    this.context = context;
  }

  @Override
  public NetworkStatus getNetworkStatus() {
    if (NetworkUtil.isWifiConnected(context)) {
      return NetworkStatus.NETWORK_WIFI_CONNECTED;
    }
    if (NetworkUtil.isNetworkConnected(context)) {
      return NetworkStatus.NETWORK_MOBILE_CONNECTED;
    }
    return NetworkStatus.NETWORK_NO_CONNECTION;
  }
}
