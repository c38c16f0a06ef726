/*
 * Mirrors playback callbacks onto a SceneControllerView. The play button follows state changes,
 * and a new song id resets progress, like state and the view. Buffer progress is scaled into the
 * view's range. The current track is read from the app's WalkmanManager so that buffer animation
 * happens only for certain source types.
 */
package app.core;

import android.text.TextUtils;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.view.SceneControllerView;
import com.brarofen.plugin.walkman.controller.State;
import com.brarofen.plugin.walkman.model.SongSourceType;
import com.brarofen.plugin.walkman.model.Track;

import java.util.Random;

public class PlayerStateListener2 extends PlaybackListenerBase {

  final SceneControllerView controllerView;

  /**
   * Holds the last state passed to updatePlayButton; it starts as null, so the first callback
   * always updates the button.
   */
  private State lastState;

  public PlayerStateListener2(SceneControllerView view) {
    this.controllerView = view;
  }

  @Override
  public void onStateChanged(WalkmanManager.PlaybackSnapshot snapshot, State oldState, State newState) {
    if (newState != lastState) {
      lastState = newState;
      SceneControllerView.updatePlayButton(controllerView, newState);
    }

    // The stored id is compared as text, so a stored 42 against a snapshot id of "42" counts as no
    // change. An id that fails Long parsing, such as "abc", is stored as 0.
    if (snapshot != null && snapshot.songId != null && !TextUtils.equals(snapshot.songId,
        String.valueOf(SceneControllerView.getSongId(controllerView)))) {
      try {
        SceneControllerView.setSongId(controllerView, Long.valueOf(snapshot.songId));
      } catch (NumberFormatException e) {
        SceneControllerView.setSongId(controllerView, 0L);
      }
      SceneControllerView.updateProgress(controllerView, 0, 0);
      SceneControllerView.updateLikeButton(controllerView);
      SceneControllerView.reset(controllerView);

      final Track playTrack = OksApp.getWalkmanManager().getCurrentTrack();
      if (newState == State.PREPARING && playTrack != null
          && playTrack.sourceType == SongSourceType.MEDIA) {
        // For a preparing MEDIA track, animates from a random value in 0..7199, with 2000 as the
        // second argument.
        SceneControllerView.animateBufferProgress(controllerView,
            new Random(System.currentTimeMillis()).nextInt(7200), 2000);
      }
    }

    // These bindings run on every callback, including when the snapshot is null.
    LogPackageHelper.bindPackages(SceneControllerView.getLikeButton(controllerView), snapshot);
    LogPackageHelper.bindPackages(SceneControllerView.getPlayButton(controllerView), snapshot);
    LogPackageHelper.bindPackages(SceneControllerView.getNextButton(controllerView), snapshot);
  }


  @Override
  public void onProgressChanged(int progress, int maxProgress) {
    SceneControllerView.updateProgress(controllerView, progress, maxProgress);
  }

  @Override
  public void onBufferProgress(int bufferProgress) {
    Track playTrack = OksApp.getWalkmanManager().getCurrentTrack();
    if (playTrack == null || ((playTrack.sourceType != SongSourceType.MEDIA
        && playTrack.sourceType != SongSourceType.WEB))) {
      return;
    }

    if (bufferProgress > 18000) {
      return;
    }

    // Treats bufferProgress as a percentage of 18000, so 50 gives 50 / 100 * 18000 = 9000; only
    // MEDIA and WEB tracks reach this point.
    int progress = (int) (bufferProgress / 100f * 18000);
    SceneControllerView.animateBufferProgress(controllerView, progress, -1);
  }
}
