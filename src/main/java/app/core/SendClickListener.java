package app.core;

import android.view.View;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.FeedbackFragment;

/**
 * Logs the click, hides the keyboard and sends the feedback.
 */
public class SendClickListener implements View.OnClickListener {

  final FeedbackFragment fragment;

  public SendClickListener(FeedbackFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    OksApp.getLogManager().logClick(v);
    FeedbackFragment.closeKeyboard(fragment);
    FeedbackFragment.sendFeedback(fragment);
  }
}
