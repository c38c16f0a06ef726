package com.brarofen.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brarofen.base.config.GlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkUtilTest {

  @Test
  public void networkTypeIsMinusOneWithoutNetworkAndTheConnectedTypeOtherwise() {
    Context context = RuntimeEnvironment.getApplication();
    GlobalConfig.setAppContext(context);
    ConnectivityManager manager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
        NetworkInfo.State.CONNECTED));
    assertEquals(ConnectivityManager.TYPE_WIFI, NetworkUtil.getNetworkType());
    assertTrue(NetworkUtil.isWifiConnected(context));
    assertFalse(NetworkUtil.isMobileNetworkConnected(context));
    // With no free-traffic proxy set, mobile downloads are not let through.
    assertFalse(NetworkUtil.isReverseProxyOn());

    shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
        NetworkInfo.State.CONNECTED));
    assertEquals(ConnectivityManager.TYPE_MOBILE, NetworkUtil.getNetworkType());
    assertTrue(NetworkUtil.isMobileNetworkConnected(context));
    assertFalse(NetworkUtil.isWifiConnected(context));

    shadowOf(manager).setActiveNetworkInfo(null);
    assertEquals(-1, NetworkUtil.getNetworkType());
    assertFalse(NetworkUtil.isNetworkConnected(context));
    assertEquals("NONE", NetworkUtil.getNetworkTypeName(context));
  }
}
