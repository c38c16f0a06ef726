/*
 * Starts a download of the activity's current page URL through the manager singleton, passing a
 * callback adapter tied to this runnable.
 */
package app.core;

import com.brarofen.p4.webdownload.WebDownloadVideoActivity;

public class DownloadVideoRunnable implements Runnable
{
  final WebDownloadVideoActivity activity;
  
  public DownloadVideoRunnable( WebDownloadVideoActivity activity )
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    WebDownloadVideoActivity.MyWebDownloadManager.getInstance( activity )
    .download( activity.PAGE_URL, new DownloadCallbackAdapter2(this) );
  }

}
