/*
 * Loads download records from the app's download manager on a background thread, then hands them
 * to the debug download fragment's adapter on the main thread. Each AsyncTask hook only delegates,
 * to loadDownloads and showDownloads.
 */
package app.core;

import android.os.AsyncTask;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.download.DownloadInfo;
import com.brarofen.musicx.ui.fragment.DebugDownloadFragment;

import java.util.List;

public class DownloadInfoLoadTask extends AsyncTask<Object, Void, List<DownloadInfo>> {

  final DebugDownloadFragment fragment;

  public DownloadInfoLoadTask(DebugDownloadFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  protected List<DownloadInfo> doInBackground(Object[] params) {
    return loadDownloads(params);
  }

  @Override
  protected void onPostExecute(List<DownloadInfo> downloadInfos) {
    showDownloads(downloadInfos);
  }

  protected List<DownloadInfo> loadDownloads(Object... params) {
    // The params are not used; null is passed as the only argument to getInfos.
    return OksApp.getDownloadManager().getInfos(null);
  }

  /**
   * Called from onPostExecute, so the adapter is only updated on the main thread.
   */
  protected void showDownloads(List<DownloadInfo> downloads) {
    DebugDownloadFragment.DownloadAdapter.setItems(DebugDownloadFragment.getAdapter(fragment), downloads);
  }
}
