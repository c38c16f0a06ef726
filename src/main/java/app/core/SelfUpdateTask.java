/*
 * Checks for a newer app version off the main thread and, when one exists, also reads the download
 * record for this app's package. Back on the main thread, it fades out the given view, and
 * UpdateHideListener handles the end of that fade. It then shows a failure toast for a null result
 * or a no-update toast, or else passes the result and download record to the settings fragment's
 * upgrade handler.
 */
package app.core;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.download.DownloadInfo;
import com.brarofen.musicx.tools.selfupgrade.SelfUpdateResult;
import com.brarofen.musicx.tools.selfupgrade.SelfUpgradeUtils;
import com.brarofen.musicx.ui.fragment.SettingFragment;

/**
 * App更新Task
 */
public class SelfUpdateTask extends AsyncTask<Object, Object, Object> {

  final SettingFragment settingFragment;
  final View view;
  /**
   * Written in doInBackground and read in onPostExecute; downloadInfo stays null unless an update
   * was found.
   */
  SelfUpdateResult updateResult;
  DownloadInfo downloadInfo;

  public SelfUpdateTask(SettingFragment settingFragment, View view) {
    this.settingFragment = settingFragment;
    this.view = view;
  }

  @Override
  protected Object doInBackground(Object... params) {
    updateResult = SelfUpgradeUtils.fetchLatestVersion();
    if (updateResult != null && updateResult.hasUpdate()) {
      downloadInfo = OksApp.getDownloadManager()
          .getInfo(OksApp.getContext().getPackageName());
    }
    return null;
  }

  @Override
  protected void onPostExecute(Object o) {
    super.onPostExecute(o);
    // Once the fragment is detached, nothing runs, not even the fade.
    if (!settingFragment.isAdded()) {
      return;
    }
    view.animate().setListener(new UpdateHideListener(this)).alpha(0).start();
    //查询结束，开始检查到底是什么情况
    if (updateResult == null) {
      // 出错了
      Toast.makeText(OksApp.getContext(), R.string.setting_toast_update_failed, Toast.LENGTH_SHORT)
          .show();
    } else if (!updateResult.hasUpdate()) {
      // 没有更新
      Toast.makeText(OksApp.getContext(), R.string.setting_toast_no_update, Toast.LENGTH_SHORT)
          .show();
    } else {
      // 有更新
      SettingFragment.handleUpgradeResultOf(settingFragment, updateResult, downloadInfo);
    }
  }
}
