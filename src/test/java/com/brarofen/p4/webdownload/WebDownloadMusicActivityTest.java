package com.brarofen.p4.webdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.brarofen.musicx.manager.download.webdownload.MusicxWebDownloadProvider;
import com.brarofen.p4.webdownload.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The music debug screen's offline button starts the offline proxy and opens the page in a
 * WebView below the buttons, which the third button reloads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebDownloadMusicActivityTest {

  @Test
  public void offlineButtonOpensThePageBehindTheProxy() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    Robolectric.setupContentProvider(MusicxWebDownloadProvider.class,
        MusicxWebDownloadProvider.AUTHORITY);
    WebDownloadMusicActivity activity =
        Robolectric.buildActivity(WebDownloadMusicActivity.class).setup().get();

    activity.findViewById(R.id.offline).performClick();
    long end = System.currentTimeMillis() + 15000;
    while (WebDownloadMusicActivity.container.getChildCount() < 2) {
      assertTrue("no web view", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    WebView webView = (WebView) WebDownloadMusicActivity.container.getChildAt(1);
    assertEquals("http://data.music.qq.com/playsong.html?songmid=0003B7p43l6Q1v",
        shadowOf(webView).getLastLoadedUrl());

    activity.findViewById(R.id.select_src).performClick();
    assertEquals(1, shadowOf(webView).getReloadInvocations());
  }
}
