package app.core;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.navigation.NavigationManager;

/**
 * Opens the welcome page from the play scene's activity when the delayed check runs. It does
 * nothing if the fragment is no longer added or the scene list is empty.
 */
class WelcomeRedirectTask implements Runnable {

  final SceneAnimatorListener parentListener;

  WelcomeRedirectTask(SceneAnimatorListener parentListener) {
    this.parentListener = parentListener;
  }

  public void run() {
    // The task runs after a delay, so the fragment may already be detached, and getActivity would
    // then have no activity to navigate from.
    if (!parentListener.holder.fragment.isAdded()) {
      return;
    }

    if (ScenePlaylistHelper.isEmpty(OksApp.getScenePlayController().getSceneList())) {
      return;
    }
    NavigationManager.navigate(parentListener.holder.fragment.getActivity(), NavigationManager.PageName.WELCOME, null);
  }
}
