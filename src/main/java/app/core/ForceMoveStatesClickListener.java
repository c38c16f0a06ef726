package app.core;

import android.view.View;

import com.brarofen.musicx.ui.fragment.DebugFragment;

/**
 * Opens the list of movement states the scene requests can be forced to.
 */
public class ForceMoveStatesClickListener implements View.OnClickListener {

  final DebugFragment fragment;

  public ForceMoveStatesClickListener(DebugFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    DebugFragment.openForceMoveStates(fragment);
  }
}
