/*
 * Click handler that gathers device and build details and shows them in a text dialog through
 * DebugFragment.openTextDialog.
 */
package app.core;

import android.os.Build;
import android.view.View;

import com.brarofen.base.utils.SystemUtil;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.DebugFragment;
import com.brarofen.udid.UDIDUtil;

public class DeviceInfoClickListener implements View.OnClickListener {

  final DebugFragment fragment;

  public DeviceInfoClickListener(DebugFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    StringBuilder sb = new StringBuilder();
    // Builds four newline-separated lines: the UDID, Build.MODEL, the version name and version
    // code joined by a dot, and the channel from AppSettings, with no newline after the last.
    sb.append("UDID: ").append(UDIDUtil.getUDID(OksApp.getContext())).append("\n")
        .append("DEVICE_MODEL: ").append(Build.MODEL).append("\n")
        .append("VERSION: ").append(SystemUtil.getVersionName(OksApp.getContext())).append(".")
        .append(SystemUtil.getVersionCode(OksApp.getContext())).append("\n")
        .append("CHANNEL: ").append(AppSettings.getChannel());
    DebugFragment.openTextDialog(fragment, sb.toString());
  }
}
