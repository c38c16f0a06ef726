/*
 * Opens a text dialog on the held DebugFragment showing FeedbackLogHolder.requestInfo whenever the
 * attached view is clicked.
 */
package app.core;

import android.view.View;

import com.brarofen.musicx.ui.fragment.DebugFragment;

public class DebugFragmentClickListener implements View.OnClickListener {

  final DebugFragment fragment;

  public DebugFragmentClickListener(DebugFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    DebugFragment.openTextDialog(fragment, FeedbackLogHolder.requestInfo);
  }
}
