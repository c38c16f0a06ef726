package com.brarofen.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.musicx.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkUtilTest {

  @Test
  public void networkTypeIsMinusOneWithoutNetworkAndTheConnectedTypeOtherwise() {
    Context context = RuntimeEnvironment.getApplication();
    GlobalConfig.setAppContext(context);

    Host.network(ConnectivityManager.TYPE_WIFI);
    assertEquals(ConnectivityManager.TYPE_WIFI, NetworkUtil.getNetworkType());
    assertTrue(NetworkUtil.isWifiConnected(context));
    assertFalse(NetworkUtil.isMobileNetworkConnected(context));
    // With no free-traffic proxy set, mobile downloads are not let through.
    assertFalse(NetworkUtil.isReverseProxyOn());

    Host.network(ConnectivityManager.TYPE_MOBILE);
    assertEquals(ConnectivityManager.TYPE_MOBILE, NetworkUtil.getNetworkType());
    assertTrue(NetworkUtil.isMobileNetworkConnected(context));
    assertFalse(NetworkUtil.isWifiConnected(context));

    Host.network(-1);
    assertEquals(-1, NetworkUtil.getNetworkType());
    assertFalse(NetworkUtil.isNetworkConnected(context));
    assertEquals("NONE", NetworkUtil.getNetworkTypeName(context));
  }
}
