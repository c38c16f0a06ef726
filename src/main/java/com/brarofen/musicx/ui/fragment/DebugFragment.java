/*
 * A debug menu screen. It inflates fragment_debug and binds each button to its own listener
 * object, each given this fragment. The seek-to field gets both a player listener and a key
 * listener. The static openForceMoveStates and openTextDialog methods expose the two private
 * dialog builders to other classes. The text dialog offers a copy-to-clipboard button, and the
 * force-move dialog lists array items whose selection goes to PlaySceneDialogListener.
 */
package com.brarofen.musicx.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.core.ActivityChecker;
import app.core.AlarmServerClickListener;
import app.core.CopyTextClickListener;
import app.core.CrashClickListener;
import app.core.DebugClickListener;
import app.core.DebugClickListener2;
import app.core.DebugDownloadClickListener;
import app.core.DebugFragmentClickListener;
import app.core.DebugSongListClickListener;
import app.core.DebugAlbumClickListener;
import app.core.DeviceInfoClickListener;
import app.core.EnterKeyListener;
import app.core.ForceMoveStatesClickListener;
import app.core.PlaySceneDialogListener;
import app.core.LikedSongsClickListener;
import app.core.SceneUpdateClickListener;
import app.core.DurationHintUpdater;
import app.core.WelcomeClickListener;

import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.log.ui.LogPageUriSegment;

public class DebugFragment extends BaseOksFragment {
  /**
   * Static entry point to the private force-move dialog.
   */
  public static void openForceMoveStates(DebugFragment fragment) {
    fragment.showForceMoveStates();
  }

  /**
   * Static entry point to the private text dialog.
   */
  public static void openTextDialog(DebugFragment fragment, String text) {
    fragment.showTextDialog(text);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflating with a null root means the layout's own root LayoutParams are not applied.
    View view = inflater.inflate(R.layout.fragment_debug, null);
    bindDebugButtons(view);
    return view;
  }

  @Override
  public void onShown() {
    super.onShown();
    // Logs a page view each time the fragment is shown, not only when it is first created.
    OksApp.getLogManager().logView(getView(), LogPageUriSegment.DEBUG.getSegment());
  }

  private void bindDebugButtons(View parent) {
    parent.findViewById(R.id.scene_data_view).setOnClickListener(new DebugAlbumClickListener(this));
    parent.findViewById(R.id.last_scene_req_view).setOnClickListener(new DebugFragmentClickListener(this));
    parent.findViewById(R.id.force_move_states).setOnClickListener(new ForceMoveStatesClickListener(this));
    parent.findViewById(R.id.fire_alarm_server).setOnClickListener(new AlarmServerClickListener(this));
    parent.findViewById(R.id.fire_scene_update).setOnClickListener(new SceneUpdateClickListener(this));
    parent.findViewById(R.id.fire_pre_download).setOnClickListener(new DebugClickListener(this));
    parent.findViewById(R.id.fire_like_download).setOnClickListener(new DebugClickListener2(this));
    parent.findViewById(R.id.download_list).setOnClickListener(new DebugDownloadClickListener(this));
    parent.findViewById(R.id.like_list).setOnClickListener(new LikedSongsClickListener(this));
    parent.findViewById(R.id.pack_list).setOnClickListener(new DebugSongListClickListener(this));
    parent.findViewById(R.id.force_crash).setOnClickListener(new CrashClickListener(this));
    parent.findViewById(R.id.welcome).setOnClickListener(new WelcomeClickListener(this));
    parent.findViewById(R.id.about).setOnClickListener(new DeviceInfoClickListener(this));
    // The cast requires seek_to to be an EditText in fragment_debug.
    EditText seekToEditText = (EditText) parent.findViewById(R.id.seek_to);
    // Sets the hint once, on the player's next progress report.
    OksApp.getWalkmanManager().addListener(new DurationHintUpdater(this, seekToEditText));
    seekToEditText.setOnKeyListener(new EnterKeyListener(this, seekToEditText));
  }

  private void showTextDialog(String text) {
    // When ActivityChecker reports the host activity is not alive, no dialog is built.
    if (!ActivityChecker.isAlive(getActivity())) {
      return;
    }
    // Not cancelable, so the dialog closes only through its two buttons; the negative button has
    // no listener and just dismisses it.
    new AlertDialog.Builder(getActivity())
        .setMessage(text)
        .setCancelable(false)
        .setPositiveButton(R.string.copy_to_clipboard,  new CopyTextClickListener(this, text))
        .setNegativeButton(R.string.cancel, null)
        .show();
  }
  
  private void showForceMoveStates() {
    // The item chosen from debug_force_move_states is passed to PlaySceneDialogListener by its
    // index.
    new AlertDialog.Builder(getActivity()).setItems(R.array.debug_force_move_states, new PlaySceneDialogListener(this)).create().show();
  }
}
