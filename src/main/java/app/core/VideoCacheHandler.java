package app.core;

import android.content.Context;

import com.brarofen.p4.webdownload.WebDownloadType;
import com.brarofen.p4.webdownload.download.VideoDownloadWorker;
import com.brarofen.p4.webdownload.download.WebDownloadWorkerBase;

/**
 * The downloader of VIDEO pages: its worker looks for the page's video.
 */
public class VideoCacheHandler extends AudioCacheHandler {

  public VideoCacheHandler(Context context) {
    this.context = context;
  }

  @Override
  public WebDownloadType getDownloadType() {
    return WebDownloadType.VIDEO;
  }

  @Override
  protected WebDownloadWorkerBase createDownloadWorker() {
    return new VideoDownloadWorker(context, this);
  }
}
