/*
 * Wraps a URL as a video-type download page and asks the manager's bound download service to start
 * it.
 */
package app.core;

import android.os.RemoteException;

import com.brarofen.p4.webdownload.WebDownloadType;
import com.brarofen.p4.webdownload.WebDownloadVideoActivity.MyWebDownloadManager;
import com.brarofen.p4.webdownload.aidl.WebDownloadPage;

public class AddPageRunnable implements Runnable
{

  final MyWebDownloadManager manager;
  final String url;

  public AddPageRunnable( MyWebDownloadManager manager, String url )
  {
    this.manager=manager;
    this.url = url;
  }

  @Override
  public void run()
  {
    WebDownloadPage page = new WebDownloadPage( url, WebDownloadType.VIDEO );
    try
    {
      
    	// A RemoteException is only printed, so the page is not started and nothing retries it.
    	MyWebDownloadManager.getService( this.manager ).start(page );
    } catch ( RemoteException e )
    {
      e.printStackTrace();
    }
  }

}
