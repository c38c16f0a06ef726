package app.core;

import android.widget.CompoundButton;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.FeedbackFragment;

public class FeedbackToggleListener implements CompoundButton.OnCheckedChangeListener {

  private final FeedbackFragment fragment;

  public FeedbackToggleListener(FeedbackFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Only a box turning on is handled, so unchecking every box is allowed and the
    // setChecked(false) calls below do not cascade into more work.
    if (isChecked) {
      OksApp.getLogManager().logClick(buttonView);

      // Checking one box clears the other two, which keeps at most one of the three kinds checked
      // at a time.
      if (buttonView == FeedbackFragment.getPraiseCheckBox(fragment)) {
        FeedbackFragment.getSuggestionCheckBox(fragment).setChecked(false);
        FeedbackFragment.getBugReportCheckBox(fragment).setChecked(false);
      } else if (buttonView == FeedbackFragment.getSuggestionCheckBox(fragment)) {
        FeedbackFragment.getPraiseCheckBox(fragment).setChecked(false);
        FeedbackFragment.getBugReportCheckBox(fragment).setChecked(false);
      } else if (buttonView == FeedbackFragment.getBugReportCheckBox(fragment)) {
        FeedbackFragment.getPraiseCheckBox(fragment).setChecked(false);
        FeedbackFragment.getSuggestionCheckBox(fragment).setChecked(false);
      }
    }
  }

}
