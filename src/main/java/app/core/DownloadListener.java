/*
 * Receives a download's updates: one call when its state changes and one for progress, each given
 * the DownloadInfo.
 */
package app.core;

import com.brarofen.musicx.manager.download.DownloadInfo;

public interface DownloadListener {

  public void onDownloadStateChanged(DownloadInfo downloadInfo);

  public void onDownloadProgress(DownloadInfo downloadInfo);
}
