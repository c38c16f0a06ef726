/*
 * Click handler that logs the click and then closes the tags setting fragment through its static
 * closeSelfOf.
 */
package app.core;

import android.view.View;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.TagsSettingFragment;

public class TagsBackClickListener implements View.OnClickListener {

  final TagsSettingFragment fragment;

  public TagsBackClickListener(TagsSettingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    OksApp.getLogManager().logClick(view);
    TagsSettingFragment.closeSelfOf(fragment);
  }
};
