package app.core;

import android.os.Looper;
import android.view.View;

import com.brarofen.musicx.app.OksApp;

/**
 * Shows the no-scene view, bound to the current network, while no scene is loaded, and hides it
 * otherwise. The views are touched on the main thread.
 */
class UpdateViewRunnable implements Runnable {
  final SettingsItemHolder holder;
  final boolean pendingLoad;

  UpdateViewRunnable(SettingsItemHolder holder, boolean pendingLoad) {
    this.holder = holder;
    this.pendingLoad = pendingLoad;
  }

  @Override
  public void run() {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      OksApp.getHandler().post(this);
      return;
    }
    if (holder.nonSceneView == null) {
      return;
    }
    holder.nonSceneView.setVisibility(pendingLoad ? View.VISIBLE : View.GONE);
    if (pendingLoad) {
      holder.bindState();
    }
  }
}
