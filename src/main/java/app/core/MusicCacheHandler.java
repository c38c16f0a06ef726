package app.core;

import android.content.Context;

import com.brarofen.p4.webdownload.WebDownloadType;
import com.brarofen.p4.webdownload.download.MusicDownloadWorker;
import com.brarofen.p4.webdownload.download.WebDownloadWorkerBase;

/**
 * The downloader of MUSIC pages: its worker looks for the page's audio.
 */
public class MusicCacheHandler extends AudioCacheHandler {

  public MusicCacheHandler(Context context) {
    this.context = context;
  }

  @Override
  public WebDownloadType getDownloadType() {
    return WebDownloadType.MUSIC;
  }

  @Override
  protected WebDownloadWorkerBase createDownloadWorker() {
    return new MusicDownloadWorker(context, this);
  }
}
