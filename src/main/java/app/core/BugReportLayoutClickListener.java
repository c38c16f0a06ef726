package app.core;

import android.view.View;

import com.brarofen.musicx.ui.fragment.FeedbackFragment;

/**
 * A click anywhere on the bug report row toggles its checkbox.
 */
public class BugReportLayoutClickListener implements View.OnClickListener {

  final FeedbackFragment fragment;

  public BugReportLayoutClickListener(FeedbackFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    FeedbackFragment.getBugReportCheckBox(fragment).toggle();
  }
}
