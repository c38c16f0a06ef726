/*
 * Plugs the music app into the walkman player plugin. Playback reports go to PlayLogger and
 * PlayEventLogger, and local media URLs and durations go through LocalMediaScanner. The
 * notification layouts come from the nested view-id classes. These classes form a chain in which
 * each subclass overrides only the slots it changes, so the large notification inherits the like
 * button and mini cover slots from SceneViewIds.
 */
package app.core;

import android.content.Intent;
import android.text.TextUtils;

import com.brarofen.base.utils.SystemUtil;
import com.brarofen.logv3.model.packages.LaunchSourcePackage;
import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.navigation.NavigationManager;
import com.brarofen.musicx.manager.navigation.NavigationMode;
import com.brarofen.musicx.manager.navigation.NavigationParams;
import com.brarofen.plugin.walkman.client.MusicInjector;

public class WalkmanNotificationInjector extends MusicInjector {

  /**
   * Left empty, so these playback reports are not logged anywhere.
   */
  @Override
  public void reportPlayback(String songId, String sourceType, String songTitle) {
  }

  /**
   * Left empty, so events passed here are discarded.
   */
  @Override
  public void sendEvent(String action, String label, String info) {
  }

  @Override
  public void reportProgress(String errorCode, String songId, String errorMessage, long progress) {
    PlayLogger.reportSwitchSong(errorCode, errorMessage, songId, progress);
  }

  @Override
  public void reportPlaybackState(String state, String songId, String sourceType,
      long eventId, boolean start, boolean success) {
    PlayLogger
        .reportPlayEnd(state, sourceType, songId, start, eventId, success);
  }

  @Override
  public void reportEvent(String action, String sourceType, String errorCode) {
    PlayLogger.reportBeginSong(action, sourceType, errorCode);
  }

  @Override
  public String formatTitle(String url) {
    return null;
  }

  @Override
  public String formatDuration(long duration) {
    return LocalMediaScanner.formatTime(duration);
  }

  @Override
  public String resolveUrl(String sourceType) {
    // Only a non-empty value that starts with the API base plus "mp3" is resolved locally. The API
    // base is read from the musicx.api.url system property or its built-in default. Anything else,
    // including null, is returned unchanged.
    if (!TextUtils.isEmpty(sourceType) && sourceType.startsWith(System.getProperty("musicx.api.url", "http://musics.example/api/v1/") + "mp3")) {
      return LocalMediaScanner.resolveLocalUrl(sourceType);
    }

    return sourceType;
  }

  @Override
  public String getCurrentSongId() {
    // Returns the app's version code as a string; for example, 12 becomes "12".
    return SystemUtil.getVersionCode(OksApp.getContext()) + "";
  }

  @Override
  public void setFavorite(String songId, String packageName, boolean favorite) {
    PlayEventLogger.logPlayEvent(songId, packageName, favorite);
  }

  @Override
  public void setFavoriteWithSource(String songId, String packageName, boolean favorite, String
      unusedSourceType) {
    // The source type is ignored, so this logs exactly as setFavorite does.
    PlayEventLogger.logPlayEvent(songId, packageName, favorite);
  }

  @Override
  public MusicNotificationView getNotificationView() {
    // The expanded notification uses the largest id set. The mini one uses SceneViewIds, which has
    // no exit button or album text.
    return new LargeSceneViewIds();
  }

  @Override
  public MusicNotificationView getMiniNotificationView() {
    return new SceneViewIds();
  }

  @Override
  public Intent getPlayerIntent() {
    // Opens the play scene with CLEAR_TOP navigation, added to the back stack and tagged as
    // launched from the walkman notification.
    return NavigationManager.createIntent(OksApp.getContext(), NavigationManager.PageName.PLAY_SCENE,
        NavigationParams.builder().setNavigationMode(NavigationMode.CLEAR_TOP)
            .setAddToBackStack(true)
            .setLaunchSource(LaunchSourcePackage.Source.NOTIFICATION_WALKMAN)
            .build());
  }


  @Override
  public void release() {
    // Releasing the injector sends the app's exit notification broadcast.
    OksApp.sendExitNotificationBroadcast();
  }

  /**
   * Maps each notification slot to a resource; 0 means the slot is unused. The *IconId getters (and
   * getTitleId, the small icon) return drawables, the others view ids or the layout.
   */
  static class LineControlViewIds implements MusicNotificationView {

    /**
     * Private constructors mean only code in this file can create these id sets, as
     * getNotificationView and getMiniNotificationView do.
     */
    private LineControlViewIds() {
    }

    @Override
    public int getLikeButtonId() {
      return 0;
    }

    @Override
    public int getLayoutId() {
      return R.layout.p4_player_walkman_linecontrol_layout;
    }

    @Override
    public int getPlayIconId() {
      return R.drawable.music_play_button;
    }

    @Override
    public int getPauseIconId() {
      return R.drawable.music_pause_button;
    }

    @Override
    public int getTitleId() {
      return R.drawable.music_btn_play_normal;
    }

    @Override
    public int getLikedIconId() {
      return 0;
    }

    @Override
    public int getUnlikedIconId() {
      return 0;
    }

    @Override
    public int getNextButtonId() {
      return R.id.walkman_linecontrol_next_btn;
    }

    @Override
    public int getExitButtonId() {
      return R.id.walkman_linecontrol_exit_btn;
    }

    @Override
    public int getPlayButtonId() {
      return R.id.walkman_linecontrol_paly_btn;
    }

    @Override
    public int getAlbumTextId() {
      return 0;
    }

    @Override
    public int getSmallCoverImageId() {
      return 0;
    }

    @Override
    public int getCoverImageId() {
      return R.id.walkman_linecontrol_cover_iv;
    }

    @Override
    public int getArtistTextId() {
      return R.id.walkman_linecontrol_author_text;
    }

    @Override
    public int getSongNameTextId() {
      return R.id.walkman_linecontrol_title_text;
    }
  }

  /**
   * Adds the like button, the liked and unliked icons and a mini cover to the line-control set,
   * and clears the exit button slot. The next, play, cover, artist and title ids are inherited.
   */
  static class SceneViewIds extends LineControlViewIds {
    private SceneViewIds() {
    }

    @Override
    public int getLayoutId() {
      return R.layout.p4_player_walkman_scene_layout;
    }

    @Override
    public int getPlayIconId() {
      return R.drawable.music_play_button;
    }

    @Override
    public int getPauseIconId() {
      return R.drawable.music_pause_button;
    }

    @Override
    public int getTitleId() {
      return R.drawable.music_btn_play_normal;
    }

    @Override
    public int getLikedIconId() {
      return R.drawable.music_btn_liked;
    }

    @Override
    public int getUnlikedIconId() {
      return R.drawable.music_like_button;
    }

    @Override
    public int getExitButtonId() {
      return 0;
    }

    @Override
    public int getLikeButtonId() {
      return R.id.walkman_linecontrol_like_btn;
    }

    @Override
    public int getSmallCoverImageId() {
      return R.id.walkman_linecontrol_mini_cover_iv;
    }
  }

  /**
   * A larger layout that also shows album text and brings back the exit button that SceneViewIds
   * clears.
   */
  static class LargeSceneViewIds extends SceneViewIds {
    private LargeSceneViewIds() {
    }

    @Override
    public int getLayoutId() {
      return R.layout.p4_player_walkman_scene_large_layout;
    }

    @Override
    public int getAlbumTextId() {
      return R.id.walkman_linecontrol_provider_text;
    }

    @Override
    public int getExitButtonId() {
      return R.id.walkman_linecontrol_exit_btn;
    }
  }
}
