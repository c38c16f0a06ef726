package com.brarofen.p4.webdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.IInterface;

import com.brarofen.musicx.manager.download.webdownload.MusicxWebDownloadProvider;
import com.brarofen.p4.webdownload.aidl.IWebDownloadInterface;
import com.brarofen.p4.webdownload.aidl.IWebDownloadListenerInterface;
import com.brarofen.p4.webdownload.aidl.WebDownloadPage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The AIDL service as the main process uses it: remote listeners registered and removed,
 * queries answered off the main thread only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebDownloadServiceTest {

  @Test
  public void remoteListenersComeAndGoAndCallsRunOffTheMainThread() throws Throwable {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    Robolectric.setupContentProvider(MusicxWebDownloadProvider.class,
        MusicxWebDownloadProvider.AUTHORITY);
    final WebDownloadService service = Robolectric.buildService(WebDownloadService.class).create().get();
    final IWebDownloadInterface client =
        IWebDownloadInterface.Stub.asInterface(service.onBind(new Intent()));
    // a listener of another process: each call hands the service a new proxy of its binder
    final IWebDownloadListenerInterface.Stub remote = new IWebDownloadListenerInterface.Stub() {
      @Override
      public IInterface queryLocalInterface(String descriptor) {
        return null;
      }

      @Override
      public void onStart(WebDownloadPage page) {
      }

      @Override
      public void onFailure(WebDownloadPage page, String msg) {
      }

      @Override
      public void onScanComplete(WebDownloadPage page, List<String> a, List<String> b,
          List<String> c) {
      }

      @Override
      public void onComplete(WebDownloadPage page) {
      }

      @Override
      public void onProgress(WebDownloadPage page, String a, String b) {
      }
    };
    final WebDownloadPage page = new WebDownloadPage("http://127.0.0.1/none.html",
        WebDownloadType.MUSIC);
    try {
      client.isQueued(page);
      fail("a binder call on the main thread must throw");
    } catch (IllegalStateException expected) {
    }

    final Throwable[] failure = new Throwable[1];
    Thread caller = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          client.addListener(IWebDownloadListenerInterface.Stub.asInterface(remote));
          assertEquals(1, WebDownloadService.getListeners(service).size());
          assertFalse(client.isQueued(page));
          assertEquals(0, client.getProgress(page));
          client.removeListener(IWebDownloadListenerInterface.Stub.asInterface(remote));
          assertEquals(0, WebDownloadService.getListeners(service).size());
        } catch (Throwable t) {
          failure[0] = t;
        }
      }
    });
    caller.start();
    caller.join(20000);
    if (failure[0] != null) {
      throw failure[0];
    }
  }
}
