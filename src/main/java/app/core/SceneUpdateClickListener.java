package app.core;

import android.view.View;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.DebugFragment;

/**
 * Fetches the scenes again now.
 */
public class SceneUpdateClickListener implements View.OnClickListener {

  final DebugFragment fragment;

  public SceneUpdateClickListener(DebugFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    OksApp.getScenePlayController().fetchScene();
  }
}
