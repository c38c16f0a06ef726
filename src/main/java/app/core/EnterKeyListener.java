/*
 * Key listener for a debug input field that, on Enter, parses the field's text as an integer and
 * passes it to the playback manager's seekTo.
 */
package app.core;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.DebugFragment;

public class EnterKeyListener implements View.OnKeyListener {

  final DebugFragment fragment;
  final EditText input;

  public EnterKeyListener(DebugFragment fragment, EditText input) {
    this.fragment = fragment;
    this.input = input;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // Enter is consumed by returning true even when parsing fails; every other key returns false
    // so the view's default handling goes on.
    if (keyCode == KeyEvent.KEYCODE_ENTER) {
      try {
        OksApp.getWalkmanManager().seekTo(Integer.parseInt(input.getText().toString()));
      } catch (NumberFormatException e) {
        // Text that is not a whole number is ignored.
      }
      return true;
    }
    return false;
  }
}
