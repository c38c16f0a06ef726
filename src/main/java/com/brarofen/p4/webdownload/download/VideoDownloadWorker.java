package com.brarofen.p4.webdownload.download;

import android.content.Context;

import app.core.CacheListener;

/**
 * Finds the video of a video page.
 */
public class VideoDownloadWorker extends WebDownloadWorkerBase {

  public VideoDownloadWorker(Context context, CacheListener listener) {
    super(context, listener);
  }

  @Override
  protected String getMediaTagName() {
    return "video";
  }
}
