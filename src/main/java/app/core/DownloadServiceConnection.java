/*
 * On bind, it stores the download service proxy in the manager, registers the manager as its
 * listener, then starts every URL queued while unbound and empties that queue. On unbind it clears
 * the stored service.
 */
package app.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.p4.webdownload.WebDownloadVideoActivity.MyWebDownloadManager;
import com.brarofen.p4.webdownload.aidl.IWebDownloadInterface;

public class DownloadServiceConnection implements ServiceConnection
{
  final MyWebDownloadManager manager;
  
  public DownloadServiceConnection(MyWebDownloadManager manager){
    this.manager=manager;
  }

  @Override
  public void onServiceDisconnected( ComponentName name )
  {
    MyWebDownloadManager.setService( manager, null );
  }

  @Override
  public void onServiceConnected( ComponentName name,
      IBinder binder )
  {
    // The proxy is stored first so that the getService calls that follow in this method return it.
    MyWebDownloadManager.setService( manager,
        IWebDownloadInterface.Stub.asInterface( binder ) );
    try
    {
      // A failed registration is only logged, and the pending URLs are still replayed.
      MyWebDownloadManager.getService( manager ).addListener(
          this.manager );
    } catch ( RemoteException e )
    {
      e.printStackTrace();
    }
    if ( CollectionUtils.isEmpty( MyWebDownloadManager
        .getPendingUrls( manager ) ) )
      return;
  
      for ( String url : MyWebDownloadManager.getPendingUrls( manager ))
      {
        MyWebDownloadManager.startLoad( this.manager, url);
      }
    // The queue is cleared only after the loop, so each queued URL is started once and is not
    // started again on a later bind.
    MyWebDownloadManager.getPendingUrls( manager ).clear();
      
  }
}
