package app.core;

import android.view.View;

import com.brarofen.logv3.model.packages.ContentPackage;

/**
 * Ties the playing song to a control, so the control's click logs tell which song it acted on.
 */
public class LogPackageHelper {
  private LogPackageHelper() {
  }

  public static void bindPackages(View view, WalkmanManager.PlaybackSnapshot snapshot) {
    if (view == null || snapshot == null || snapshot.songId == null) {
      return;
    }
    ViewLogHelper.logContent(view, new ContentPackage.Builder().identity(snapshot.songId)
        .type(ContentPackage.Type.MUSIC_SONG).build());
  }
}
