/*
 * Click listener that logs the clicked view and then calls onBackPressed on the fragment's
 * activity. getActivity returns null once the fragment is detached.
 */
package app.core;

import android.view.View;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.SettingFragment;

public class SettingBackListener implements View.OnClickListener {
  final SettingFragment fragment;

  public SettingBackListener(SettingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    OksApp.getLogManager().logClick(v);
    fragment.getActivity().onBackPressed();
  }
}
