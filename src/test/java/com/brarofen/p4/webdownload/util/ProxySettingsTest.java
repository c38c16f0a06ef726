package com.brarofen.p4.webdownload.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.apache.http.HttpHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * H10: pointing the process's web traffic at the local proxy and clearing it again.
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
}
