/*
 * Logs each tag toggle as an open or close action, logs a click, and then records the new
 * selection for the tag id stored on the button.
 */
package app.core;

import android.widget.CompoundButton;

import com.brarofen.logv3.model.packages.ViewLogPackage;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.TagsSettingFragment;

public class TagsSettingCheckedListener implements CompoundButton.OnCheckedChangeListener {

  final TagsSettingFragment fragment;

  public TagsSettingCheckedListener(TagsSettingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    ViewLogHelper.logElement(button, ViewLogPackage.Element.BUTTON,
            isChecked ? ViewLogPackage.Action.OPEN : ViewLogPackage.Action.CLOSE,
            button.getText().toString());

    OksApp.getLogManager().logClick(button);
    Integer tagId = (Integer) button.getTag();
    // A button without a tag is still logged but changes no selection; a tag of any other type
    // fails the Integer cast.
    if (tagId != null) {
      TagsSettingFragment.updateTagSelection(isChecked, tagId);
    }
  }
};
