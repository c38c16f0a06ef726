package app.core;

import com.brarofen.musicx.manager.download.DownloadInfo;
import com.brarofen.musicx.ui.fragment.DebugDownloadFragment;

/**
 * Reloads the debug download list on every change of a download.
 */
public class DebugDownloadListener implements DownloadListener {

  final DebugDownloadFragment fragment;

  public DebugDownloadListener(DebugDownloadFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onDownloadStateChanged(DownloadInfo downloadInfo) {
    DebugDownloadFragment.refresh(fragment);
  }

  @Override
  public void onDownloadProgress(DownloadInfo downloadInfo) {
    DebugDownloadFragment.refresh(fragment);
  }
}
