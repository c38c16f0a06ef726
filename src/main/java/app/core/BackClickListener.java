package app.core;

import android.view.View;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.FeedbackFragment;

/**
 * Logs the click, then closes the feedback page.
 */
public class BackClickListener implements View.OnClickListener {

  final FeedbackFragment fragment;

  public BackClickListener(FeedbackFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    OksApp.getLogManager().logClick(v);
    FeedbackFragment.close(fragment);
  }
}
