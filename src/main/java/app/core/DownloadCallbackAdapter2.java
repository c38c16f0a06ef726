/*
 * A video download callback that only keeps a back-reference to the runnable that created it and
 * overrides nothing itself.
 */
package app.core;

import com.brarofen.p4.webdownload.WebDownloadVideoActivity.MyWebDownloadManager;

class DownloadCallbackAdapter2
  implements MyWebDownloadManager.VideoDownloadCallback
{
    final DownloadVideoRunnable owner;

    DownloadCallbackAdapter2( DownloadVideoRunnable owner )
    {
        this.owner = owner;
    }
}
