/*
 * Provides the playback controls of a scene: like, play/pause and next buttons, plus a progress
 * bar whose secondary value shows buffering. Playback-state and favorites listeners are built with
 * this view at construction and reach its state through the static accessors; registerListeners
 * and unregisterListeners attach and detach them. Progress uses a fixed range of 18000, and
 * buffering is animated by BufferAnimator toward a target. setAlpha and getAlpha act on the
 * buttons and progress bar, not the layout itself, and detaching ends both animators. The children
 * exist only after onFinishInflate.
 */
package com.brarofen.musicx.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brarofen.logv3.model.packages.ViewLogPackage;
import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.log.ui.LogModule;
import com.brarofen.musicx.manager.storage.OksDBManager;
import com.brarofen.plugin.walkman.controller.State;

import app.core.SceneDbListener;
import app.core.NextClickListener;
import app.core.PauseClickListener;
import app.core.SceneControllerClickListener;
import app.core.DislikeClickListener;
import app.core.LikeClickListener;
import app.core.SceneControllerAlphaListener;
import app.core.SceneControllerProgressListener;
import app.core.WalkmanManager;
import app.core.AlbumModel;
import app.core.ViewLogHelper;
import app.core.PlayerStateListener2;

public class SceneControllerView extends RelativeLayout {
  
  private ImageButton likeButton;

  private ImageButton playButton;

  private ImageButton nextButton;

  private ProgressBar songProgress;

  private BufferAnimator bufferAnimator;

  /**
   * A value of 0 or less disables the like button in updateLikeButton.
   */
  private long songId;

  private WalkmanManager.WalkmanListener playbackListener = new PlayerStateListener2(this);

  private OksDBManager.DbOpListener favoriteListener = new SceneDbListener(this);

  /**
   * Only one alpha animation runs at a time; animateAlpha ends the previous one first.
   */
  private ValueAnimator animator;

  // accessors used by the listeners of this view
  public static ProgressBar getSongProgress(SceneControllerView view) {
    return view.songProgress;
  }

  public static void updateLikeButton(SceneControllerView view) {
    view.updateLikeButton();
  }

  public static void reset(SceneControllerView view) {
    view.reset();
  }

  public static ImageButton getLikeButton(SceneControllerView view) {
    return view.likeButton;
  }

  public static ImageButton getPlayButton(SceneControllerView view) {
    return view.playButton;
  }

  public static ImageButton getNextButton(SceneControllerView view) {
    return view.nextButton;
  }

  public static long getSongId(SceneControllerView view) {
    return view.songId;
  }

  /**
   * Returns the value it was given.
   */
  public static long setSongId(SceneControllerView view, long songId) {
    view.songId = songId;
    return songId;
  }

  public static void setBufferProgress(SceneControllerView view, int bufferProgress) {
    view.setBufferProgress(bufferProgress);
  }

  public static void updateProgress(SceneControllerView view, int progress, int total) {
    view.updateProgress(progress, total);
  }

  public static void animateBufferProgress(SceneControllerView view, int targetProgress, long duration) {
    view.animateBufferProgress(targetProgress, duration);
  }

  public static void updatePlayButton(SceneControllerView view, State state) {
    view.updatePlayButton(state);
  }

  public SceneControllerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public SceneControllerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SceneControllerView(Context context) {
    super(context);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    likeButton = (ImageButton) findViewById(R.id.like_button);
    playButton = (ImageButton) findViewById(R.id.play_button);
    nextButton = (ImageButton) findViewById(R.id.next_button);
    songProgress = (ProgressBar) findViewById(R.id.song_progress);
    // The 18000 range is shared by updateProgress and BufferAnimator.computeDuration.
    songProgress.setMax(18000);

    nextButton.setOnClickListener(new NextClickListener(this));
    ViewLogHelper.logElement(nextButton,
        ViewLogPackage.Element.BUTTON, null, "next");
    ViewLogHelper.log(SceneControllerView.this,
        LogModule.CONTROLLER);
  }

  public void registerListeners() {
    OksApp.getWalkmanManager().addListener(playbackListener);
    OksApp.getDBManager().queryAsync("song", favoriteListener);
  }

  public void unregisterListeners() {
    OksApp.getWalkmanManager().removeListener(playbackListener);
    OksApp.getDBManager().executeAsync("song", favoriteListener);
  }

  private void updateProgress(int progress, int total) {
    // A zero total shows 0 instead of dividing by zero; otherwise 30 of 120 maps to 0.25 * 18000 =
    // 4500.
    if (total == 0) {
      songProgress.setProgress(0);
    } else {
      int realProgress =
          (int) ((progress * 1f / total) * 18000f);
      songProgress.setProgress(realProgress);
    }
  }

  private void setBufferProgress(int bufferProgress) {
    songProgress.setSecondaryProgress(bufferProgress);
  }

  private void reset() {
    // The buffer animator is ended first so no later frame of it can overwrite the zeroed buffer.
    cancelBufferAnimation();
    setBufferProgress(0);
  }

  private void updatePlayButton(State state) {
    // While preparing, the pause icon is shown but the button is disabled.
    if (state == State.PREPARING) {
      playButton.setImageResource(R.drawable.music_pause_button);
      playButton.setClickable(false);
      playButton.setEnabled(false);
    } else {
      playButton.setEnabled(true);
      playButton.setClickable(true);

      if (state == State.PLAYING) {
        playButton.setImageResource(R.drawable.music_pause_button);
        playButton.setOnClickListener(new PauseClickListener(this));
        ViewLogHelper.logElement(playButton,
            ViewLogPackage.Element.BUTTON, null, "pause");
      } else {
        // paused
        playButton.setImageResource(R.drawable.music_play_button);
        playButton.setOnClickListener(new SceneControllerClickListener(this));
        ViewLogHelper.logElement(playButton,
            ViewLogPackage.Element.BUTTON, null, "play");
      }
    }
  }

  private void updateLikeButton() {
    WalkmanManager.PlaybackSnapshot snapshot = OksApp.getWalkmanManager().getSnapshot();
    AlbumModel currentAlbum = OksApp.getWalkmanManager().getCurrentAlbum();

    // The like button is disabled unless the snapshot position points to a non-null song of the
    // current album; with 3 songs, position 3 disables it.
    if (snapshot == null
        || (currentAlbum == null || currentAlbum.getSongModels() == null
            || currentAlbum.getSongModels().size() <= snapshot.position || currentAlbum
              .getSongModels().get(snapshot.position) == null)) {
      likeButton.setImageResource(R.drawable.music_like_button);
      likeButton.setEnabled(false);
      return;
    }

    // A song id of 0 or less disables the button but keeps its old click listener.
    if (songId <= 0) {
      likeButton.setImageResource(R.drawable.music_like_button);
      likeButton.setEnabled(false);
    } else {
      likeButton.setEnabled(true);
      // The liked state comes from the settings manager and picks both the icon and whether a
      // click likes or dislikes.
      if (OksApp.getSettingsManager().isLiked(songId)) {
        likeButton.setImageResource(R.drawable.music_btn_liked);
        likeButton.setOnClickListener(new DislikeClickListener(this));
        ViewLogHelper.logElement(likeButton,
            ViewLogPackage.Element.BUTTON, null, "dislike");
      } else {
        likeButton.setImageResource(R.drawable.music_like_button);
        likeButton.setOnClickListener(new LikeClickListener(this));
        ViewLogHelper.logElement(likeButton,
            ViewLogPackage.Element.BUTTON, null, "like");
      }
    }

  }

  public boolean isAnimating() {
    return animator != null && animator.isRunning();
  }

  public void animateAlpha(float start, float end, long duration) {
    // Ending the old animator resets alpha to 1 before the new one starts from start.
    cancelAnimation();
    animator = ValueAnimator.ofFloat(start, end).setDuration(duration);
    animator.addUpdateListener(new SceneControllerAlphaListener(this));
    animator.start();
  }

  public void cancelAnimation() {
    if (isAnimating()) {
      // end() jumps to the final value, then alpha is forced back to full opacity.
      animator.end();
      setAlpha(1f);
    }
  }

  @Override
  public void setAlpha(float alpha) {
    // super.setAlpha is not called, so the layout's own alpha stays unchanged and the children
    // carry the fade.
    applyAlpha(alpha, true);
  }

  private void applyAlpha(float alpha, boolean updateProgress) {
    likeButton.setAlpha(alpha);
    nextButton.setAlpha(alpha);
    playButton.setAlpha(alpha);

    if (updateProgress) {
      songProgress.setAlpha(alpha);
    }
  }

  public void updateFromPageOffset(float offset) {
    // Below half a page the controls are hidden; from 0.5 to 1 the buttons fade in linearly (0.75
    // gives 0.5) while the progress bar stays transparent.
    if (offset < 0.5) {
      setVisibility(View.INVISIBLE);
    } else {
      setVisibility(View.VISIBLE);

      float alpha = (offset - 0.5f) * 2;
      applyAlpha(alpha, false);
      songProgress.setAlpha(0);
    }
  }

  @Override
  public float getAlpha() {
    // Reads the like button, which setAlpha and applyAlpha always update.
    return likeButton.getAlpha();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    cancelAnimation();
    cancelBufferAnimation();
  }

  /**
   * Animates the secondary progress from its current value to a target with deceleration; being an
   * inner class, it reads songProgress of its view.
   */
  public class BufferAnimator extends ValueAnimator {

    /**
     * This initializer runs before the constructor body, so the start value is read before
     * setIntValues uses it.
     */
    private final int startProgress = songProgress.getSecondaryProgress();

    private final int targetProgress;

    private BufferAnimator(int targetProgress, long duration) {
      this.targetProgress = targetProgress;
      setIntValues(startProgress, targetProgress);
      setInterpolator(new DecelerateInterpolator());
      // A duration of 0 or less is replaced by one proportional to the distance.
      setDuration(duration <= 0 ? computeDuration(targetProgress) : duration);
      addUpdateListener(new SceneControllerProgressListener(this, SceneControllerView.this));
    }

    private long computeDuration(long targetProgress) {
      // The full 18000 range takes 1024 ms; going from 4500 to 9000 takes 4500 / 18000 * 1024 =
      // 256 ms.
      return (long) ((targetProgress - startProgress) * 1f / 18000f * 1024f);
    }
  }

  private void animateBufferProgress(int targetProgress, long duration) {
    // When the buffer already meets the target, a running animation is ended instead of moving
    // backwards.
    if (songProgress.getSecondaryProgress() >= targetProgress) {
      cancelBufferAnimation();
    } else if (isBufferAnimating()) {
      if (bufferAnimator.targetProgress >= targetProgress) {
        // the running animation already reaches further, just finish it
        cancelBufferAnimation();
      } else {
        // replace it
        cancelBufferAnimation();
        // The replacement reads its start after the old animator has ended, so it continues from
        // whatever secondary progress that left.
        bufferAnimator = new BufferAnimator(targetProgress, duration);
        bufferAnimator.start();
      }
    } else {
      bufferAnimator = new BufferAnimator(targetProgress, duration);
      bufferAnimator.start();
    }
  }

  private boolean isBufferAnimating() {
    return (bufferAnimator != null && bufferAnimator.isRunning());
  }

  private void cancelBufferAnimation() {
    // The reference is cleared only for a running animator; a finished one stays referenced but no
    // longer counts as animating.
    if (isBufferAnimating()) {
      bufferAnimator.end();
      bufferAnimator = null;
    }
  }

}
