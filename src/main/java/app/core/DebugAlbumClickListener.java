/*
 * On click, opens a text dialog on the debug fragment that shows the text returned by
 * FeedbackLogHolder.describePlaylists.
 */
package app.core;

import android.view.View;

import com.brarofen.musicx.ui.fragment.DebugFragment;

public class DebugAlbumClickListener implements View.OnClickListener {

  final DebugFragment fragment;

  public DebugAlbumClickListener(DebugFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    DebugFragment
        .openTextDialog(
            fragment,
            FeedbackLogHolder.describePlaylists());
  }
}
