/*
 * Click listener that passes itself and the clicked view to a new AlarmHost, run through
 * ThreadPool.execute.
 */
package app.core;

import android.view.View;

import com.brarofen.base.utils.ThreadPool;
import com.brarofen.musicx.ui.fragment.DebugFragment;

public class DebugClickListener implements View.OnClickListener {

  final DebugFragment fragment;

  public DebugClickListener(DebugFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(final View v) {
    ThreadPool.execute(new AlarmHost(this, v));
  }
}
