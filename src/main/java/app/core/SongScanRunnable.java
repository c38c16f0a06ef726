/*
 * Runs LocalPrefixes.scanSong for one media id with the given context, so the scan can be posted
 * to an executor or handler.
 */
package app.core;

import android.content.Context;

final class SongScanRunnable implements Runnable {

  final long mediaId;
  final Context context;

  SongScanRunnable(long mediaId, Context context) {
    this.mediaId = mediaId;
    this.context = context;
  }

  @Override
  public void run() {
    LocalPrefixes.scanSong(mediaId, context);
  }

}
