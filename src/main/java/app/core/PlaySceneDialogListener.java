/*
 * Dialog choice handler that sets the global scene activity from the chosen item, stops the scene
 * player, closes the fragment's activity and opens the play-scene page on the back stack.
 */
package app.core;

import android.content.DialogInterface;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.navigation.NavigationManager;
import com.brarofen.musicx.manager.navigation.NavigationParams;
import com.brarofen.musicx.manager.tracker.ActivityRecognizer;
import com.brarofen.musicx.ui.fragment.DebugFragment;

public class PlaySceneDialogListener implements DialogInterface.OnClickListener {

  final DebugFragment fragment;

  public PlaySceneDialogListener(DebugFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Items map to DetectedActivity by position; any index equal to or beyond the number of values
    // clears the activity with null.
    if (which >= ActivityRecognizer.DetectedActivity.values().length) {
      ScenePlaylistRequest.setGlobalActivity(null);
    } else {
      ScenePlaylistRequest.setGlobalActivity(ActivityRecognizer.DetectedActivity.values()[which]);
    }

    OksApp.getScenePlayController().stop();
    // The fragment may have no activity by now, so finish runs only when one exists; navigation
    // uses the application context, which does not depend on it.
    if (fragment.getActivity() != null) {
      fragment.getActivity().finish();
    }
    NavigationManager.navigate(OksApp.getContext(), NavigationManager.PageName.PLAY_SCENE,
        NavigationParams.builder().setAddToBackStack(true).build());
  }
}
