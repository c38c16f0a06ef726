package com.brarofen.p4.webdownload.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ProxyInfo;
import android.os.Looper;

import org.apache.http.HttpHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/**
 * Pointing the process's web traffic at the local proxy and clearing it again, and the
 * PROXY_CHANGE registration of the web-download process answered with the local proxy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProxySettingsTest {

  @Test
  public void proxyIsSetForHttpAndHttpsThenClearedToEmpty() {
    Application app = RuntimeEnvironment.getApplication();
    HttpHost host = ProxySettings.getSecondaryHttpHost();
    assertEquals("127.0.0.1", host.getHostName());

    assertTrue(ProxySettings.setProxy(app, host));
    assertEquals("127.0.0.1", System.getProperty("https.proxyHost"));
    assertEquals(String.valueOf(host.getPort()), ProxySettings.getProxyPort());

    assertTrue(ProxySettings.clearProxy(app));
    assertEquals("", ProxySettings.getProxyHost());
    assertEquals("", System.getProperty("https.proxyPort"));
  }

  @Test
  public void proxyChangeRegistrationGetsTheLocalProxyInTheWebDownloadProcess() {
    Application app = RuntimeEnvironment.getApplication();
    final Intent[] received = new Intent[1];
    BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        received[0] = intent;
      }
    };
    IntentFilter filter = new IntentFilter("android.intent.action.PROXY_CHANGE");

    ShadowApplication.setProcessName("com.brarofen.musicx");
    assertNull(ProxySettings.sendProxyChangeIntent(app, receiver, filter));

    ShadowApplication.setProcessName("com.brarofen.framework.webdownload.musicx");
    Intent sent = ProxySettings.sendProxyChangeIntent(app, receiver, filter);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(sent, received[0]);
    ProxyInfo proxy = received[0].getParcelableExtra("android.intent.extra.PROXY_INFO");
    assertEquals("127.0.0.1", proxy.getHost());
    assertEquals(ProxySettings.getLocalHttpHost().getPort(), proxy.getPort());
  }
}
