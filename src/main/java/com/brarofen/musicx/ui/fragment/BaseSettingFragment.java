/*
 * A settings page base class. It paints its background from navigation arguments and passes the
 * same background on through createNavigationParams, so each page opened this way can show the
 * same backdrop as the page before it.
 */
package com.brarofen.musicx.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.brarofen.image.view.AsyncImageView;
import com.brarofen.musicx.R;
import com.brarofen.musicx.manager.navigation.NavigationParams;

public class BaseSettingFragment extends BaseOksFragment {
  private String backgroundUrl;
  /**
   * A value of -1 means no resource was given; only a positive id counts as set.
   */
  private int backgroundResId = -1;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    Bundle arguments = getArguments();
    if (arguments != null && getView() != null) {
      AsyncImageView backgroundView = (AsyncImageView) getView().findViewById(R.id.background);
      if (backgroundView != null) {
        backgroundUrl = arguments.getString("key_cur_scene_bg_url");
        backgroundResId = arguments.getInt("key_cur_scene_bg_res_id", -1);
        // A resource id takes priority over the URL. For example, with id -1 and a non-empty URL
        // the network image is loaded; with both empty, nothing is set.
        if (backgroundResId > 0) {
          backgroundView.setImageResource(backgroundResId);
        } else if (!TextUtils.isEmpty(backgroundUrl)) {
          backgroundView.loadNetworkImage(backgroundUrl, 0);
        }
      }
    }

    // Called after the background is set, so onShown, which the base class runs here, already sees
    // the background.
    super.onActivityCreated(savedInstanceState);
  }

  /**
   * The fields are set only when arguments and a background view existed; otherwise a null URL and
   * -1 are passed on.
   */
  public NavigationParams createNavigationParams() {
    Bundle arguments = new Bundle();
    arguments.putString("key_cur_scene_bg_url", backgroundUrl);
    arguments.putInt("key_cur_scene_bg_res_id", backgroundResId);
    return NavigationParams.builder()
        .setAddToBackStack(true)
        .setAnimations(R.animator.fade_in, R.animator.still, R.animator.still, android.R.animator.fade_out)
        .setArguments(arguments)
        .build();
  }

}
