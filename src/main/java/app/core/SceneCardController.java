package app.core;

import android.text.TextUtils;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.model.ScenePlaylist;
import com.brarofen.musicx.ui.view.SceneContentView;
import com.brarofen.musicx.ui.view.SceneControllerView;

/**
 * A controller for Scene Card, updates the related content views.
 */
public class SceneCardController implements SceneItem {

  /**
   * To listen the player state.
   */
  private WalkmanManager.WalkmanListener playerStateListener = new PlayerStateListener3(this);

  /**
   * The playlist bound to this.
   */
  ScenePlaylist playlist;

  /**
   * The helper to bind scene content view.
   */
  NowPlayingPresenter contentHelper = new NowPlayingPresenter();

  /**
   * The helper bound to the scene controller view.
   */
  SceneControllerHolder controllerHelper = new SceneControllerHolder();

  /**
   * The scroller bound to the scene content view.
   */
  GradientScroller navigationController = new GradientScroller();

  /**
   * The animator bound to the scene content view.
   */
  SceneContentAnimator timerHelper = new SceneContentAnimator();

  /**
   * The flag to indicate whether it is attached or not.
   */
  private boolean attached = false;

  /**
   * Whether this card's page is the selected one.
   */
  boolean active;

  /**
   * Create a new {@link SceneCardController} instance.
   */
  public SceneCardController() {
  }

  /**
   * Sets the {@link com.brarofen.musicx.model.ScenePlaylist} bound to this.
   *
   * @param playlist A {@link com.brarofen.musicx.model.ScenePlaylist} to set.
   */
  public void setPlaylist(ScenePlaylist playlist) {
    this.playlist = playlist;
  }

  /**
   * Gets the playlist bound to this.
   * @return The playlist bound to this.
   */
  public ScenePlaylist getPlaylist() {
    return playlist;
  }

  /**
   * Binds the scene card controller view.
   * @param controller The scene card controller view to bind.
   */
  public void bindControllerView(SceneControllerView controller) {
    controllerHelper.setController(controller);
  }

  /**
   * Binds the scene card content view.
   * @param content The scene card content view to bind.
   */
  public void bindContentView(SceneContentView content) {
    // Binds whatever playlist is set at this moment, so call setPlaylist first; a later
    // setPlaylist does not rebind the content.
    contentHelper.bindPlaylist(content, playlist);
    navigationController.setScene(content);
    timerHelper.setView(content);
  }

  /**
   * Registers the player state listener.
   */
  public void attach() {
    // Registers with the settings manager, which also supplies the snapshot that
    // isCurrentPlaylistPlaying checks.
    OksApp.getWalkmanManager().addListener(playerStateListener);
    attached = true;
  }

  /**
   * Unregisters the player state listener and stops the helpers.
   */
  public void detach() {
    OksApp.getWalkmanManager().removeListener(playerStateListener);
    // stop the timers
    timerHelper.stopAnimation();
    navigationController.stop();
    // Cleared only after both timers stop; attach does not restart them.
    attached = false;
  }

  /**
   * Checks whether this controller is attached.
   * @return {@code true} if it is attached, {@code false} otherwise.
   */
  public boolean isAttached() {
    return attached;
  }

  /**
   * Checks if the given playback snapshot represents the playlist.
   */
  boolean isCurrentPlaylist(WalkmanManager.PlaybackSnapshot snapshot) {
    // Compares the playlist id as text with the snapshot's album id; a null albumId gives false.
    // Needs a playlist set, else NullPointerException.
    return TextUtils.equals(String.valueOf(playlist.id), snapshot.albumId);
  }
  
  /**
   * Checks if the current playlist is playing.
   * @return {@code true} if current playlist is playing, {@code false} means it is not playing.
   */
  public boolean isCurrentPlaylistPlaying() {
    // Only matches the snapshot against this playlist; the snapshot's playback state is not
    // checked.
    return isCurrentPlaylist(OksApp.getWalkmanManager().getSnapshot());
  }

  /**
   * Sets the play mode of the helpers.
   *
   * @param playMode {@code true} to set play mode, otherwise set pause mode
   */
  public void setPlayMode(boolean playMode) {
    // Only switches auto-scroll and animation on or off; nothing is started or stopped here.
    navigationController.setAutoScroll(playMode);
    timerHelper.setAnimationEnabled(playMode);
  }

  /**
   * Refreshes play state.
   */
  void refreshPlayState() {
    // For the current playlist only the scroller starts. Otherwise the animator starts and the
    // controller is hidden, leaving the scroller as it is.
    if (isCurrentPlaylistPlaying()) {
      navigationController.start();
    } else {
      timerHelper.startAnimation();
      controllerHelper.hide();
    }
  }

  /**
   * Stops all the timers.
   */
  public void stopTimers() {
    timerHelper.stopAnimation();
    navigationController.stop();
  }

  /**
   * Refreshes play state on resume.
   */
  public void onResume() {
    refreshPlayState();
  }

  /**
   * Refreshes play state on pause.
   */
  public void onPause() {
    // Same path as onResume, so pausing picks helpers exactly as resuming does.
    refreshPlayState();
  }

  public void onDestroy() {
  }

  @Override
  public boolean isReady() {
    return isCurrentPlaylistPlaying();
  }

  /** The page is selected. */
  @Override
  public void activate() {
    active = true;
    onResume();
  }

  /** The page was left for another. */
  @Override
  public void deactivate() {
    active = false;
    stopTimers();
  }

  /** A drag away from the page started. */
  @Override
  public void navigate() {
    stopTimers();
  }

  /** A drag settled back on the page. */
  @Override
  public void refresh() {
    onResume();
  }

  /** Shows the controller over the card of the playing playlist. */
  public void show() {
    if (isReady()) {
      controllerHelper.show();
    }
  }

  public void hide() {
    controllerHelper.hide();
  }
}
