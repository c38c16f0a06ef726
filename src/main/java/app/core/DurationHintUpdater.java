/*
 * One-shot playback listener that shows the current track's length, in whole seconds, as the hint
 * of an input field.
 */
package app.core;

import android.widget.EditText;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.DebugFragment;

public class DurationHintUpdater extends PlaybackListenerBase {

  final DebugFragment fragment;
  final EditText input;

  public DurationHintUpdater(DebugFragment fragment, EditText input) {
    super();
    this.fragment = fragment;
    this.input = input;
  }

  @Override
  public void onProgress(int progress, int duration) {
    // Integer division truncates, so a duration of 215900 ms shows as 215 s.
    input.setHint("当前这首歌时长: " + duration / 1000 + " s");
    // Unregisters itself on the first progress callback, so the hint is set once.
    OksApp.getWalkmanManager().removeListener(this);
  }
}
