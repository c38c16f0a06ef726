/*
 * When the fade started by SelfUpdateTask ends, hides the task's view while keeping its layout
 * space and asks the settings fragment to refresh its upgrade visibility.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.brarofen.musicx.ui.fragment.SettingFragment;

class UpdateHideListener extends AnimatorListenerAdapter {

  final SelfUpdateTask owner;

  UpdateHideListener(SelfUpdateTask owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    owner.view.setVisibility(View.INVISIBLE);
    SettingFragment.updateUpgradeVisibilityOf(owner.settingFragment);
  }
}
