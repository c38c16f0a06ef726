package app.core;

import android.view.View;

import com.brarofen.musicx.ui.fragment.FeedbackFragment;

/**
 * A click anywhere on the suggestion row toggles its checkbox.
 */
public class SuggestionLayoutClickListener implements View.OnClickListener {

  final FeedbackFragment fragment;

  public SuggestionLayoutClickListener(FeedbackFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    FeedbackFragment.getSuggestionCheckBox(fragment).toggle();
  }
}
