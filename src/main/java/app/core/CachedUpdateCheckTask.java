/*
 * Looks up, on a background thread, the download record keyed by this app's own package name, then
 * on the main thread passes it to the settings fragment's upgrade handler together with the update
 * result given at construction. That result is cast to SelfUpdateResult, so the constructor
 * argument must be one.
 */
package app.core;

import android.os.AsyncTask;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.download.DownloadInfo;
import com.brarofen.musicx.tools.selfupgrade.SelfUpdateResult;
import com.brarofen.musicx.ui.fragment.SettingFragment;

import java.io.Serializable;

/**
 * 异步读取本应用的下载信息。
 */
public class CachedUpdateCheckTask extends AsyncTask {

  final SettingFragment fragment;
  final Serializable updateResult;

  public CachedUpdateCheckTask(SettingFragment fragment, Serializable updateResult) {
    this.fragment = fragment;
    this.updateResult = updateResult;
  }

  @Override
  protected Object doInBackground(Object[] params) {
    return loadDownloadInfo(params);
  }

  @Override
  protected void onPostExecute(Object o) {
    onDownloadInfoLoaded((DownloadInfo) o);
  }

  protected DownloadInfo loadDownloadInfo(Object... params) {
    return OksApp.getDownloadManager().getInfo(OksApp.getContext().getPackageName());
  }

  protected void onDownloadInfoLoaded(DownloadInfo o) {
    super.onPostExecute(o);
    // Skips handling once the fragment is detached, because the task can finish after the screen
    // has gone.
    if (fragment.isAdded()) {
      SettingFragment.handleUpgradeResultOf(fragment, (SelfUpdateResult) updateResult, o);
    }
  }
}
