/*
 * Starts a music download for a fixed song page through the activity's download manager instance,
 * passing a callback adapter that refers back to this runnable.
 */
package app.core;

import com.brarofen.p4.webdownload.WebDownloadMusicActivity;

public class WebDownloadRunnable implements Runnable {
  
  final WebDownloadMusicActivity activity;
  public WebDownloadRunnable(WebDownloadMusicActivity webDownloadMusicActivity) {
    activity  = webDownloadMusicActivity;
  }

  @Override
  public void run() {
    WebDownloadMusicActivity.MyWebDownloadManager
    .getInstance(activity)
    .download("http://data.music.qq.com/playsong.html?songmid=0003B7p43l6Q1v",
        new DownloadCallbackAdapter(this));
  }

}
