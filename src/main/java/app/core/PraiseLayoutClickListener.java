package app.core;

import android.view.View;

import com.brarofen.musicx.ui.fragment.FeedbackFragment;

/**
 * A click anywhere on the praise row toggles its checkbox.
 */
public class PraiseLayoutClickListener implements View.OnClickListener {

  final FeedbackFragment fragment;

  public PraiseLayoutClickListener(FeedbackFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    FeedbackFragment.getPraiseCheckBox(fragment).toggle();
  }
}
