/*
 * Runnable that shows a short toast with the string music_mark_song_liked_failed, using OksApp's
 * context.
 */
package app.core;

import android.widget.Toast;

import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;

final class LikeFailedToast implements Runnable {
  @Override
  public void run() {
    Toast.makeText(OksApp.getContext(), R.string.music_mark_song_liked_failed, Toast.LENGTH_SHORT).show();
  }
}
