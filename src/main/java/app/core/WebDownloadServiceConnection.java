/*
 * Ties the download manager to its bound remote service. On connect it stores the interface,
 * registers the manager as a listener and starts every pending URL. On disconnect it clears the
 * stored service.
 */
package app.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.p4.webdownload.WebDownloadMusicActivity;
import com.brarofen.p4.webdownload.WebDownloadMusicActivity.MyWebDownloadManager;
import com.brarofen.p4.webdownload.aidl.IWebDownloadInterface;

public class WebDownloadServiceConnection implements ServiceConnection {

  final WebDownloadMusicActivity.MyWebDownloadManager manager;

  public WebDownloadServiceConnection(WebDownloadMusicActivity.MyWebDownloadManager manager) {
    this.manager = manager;
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    MyWebDownloadManager.setService(manager, null);
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    MyWebDownloadManager.setService(manager, IWebDownloadInterface.Stub.asInterface(service));
    // A failed listener registration is printed, and the pending URLs are still started.
    try {
      MyWebDownloadManager.getService(manager).addListener(manager);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    if (!CollectionUtils.isEmpty(MyWebDownloadManager.getPendingUrls(manager))) {
      for (String url: MyWebDownloadManager.getPendingUrls(manager)) {
        MyWebDownloadManager.startLoad(manager, url);
      }
      // The list is cleared after the loop, so each pending URL starts once and not again on a
      // later reconnect.
      MyWebDownloadManager.getPendingUrls(manager).clear();
    }
  }
};
