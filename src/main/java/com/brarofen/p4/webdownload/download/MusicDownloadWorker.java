package com.brarofen.p4.webdownload.download;

import android.content.Context;

import app.core.CacheListener;

/**
 * Finds the audio of a music page.
 */
public class MusicDownloadWorker extends WebDownloadWorkerBase {

  public MusicDownloadWorker(Context context, CacheListener listener) {
    super(context, listener);
  }

  @Override
  protected String getMediaTagName() {
    return "audio";
  }
}
