/*
 * Click handler for a debug fragment that hands each click, with the clicked view, to the thread
 * pool as an UpdateCheckRunnable.
 */
package app.core;

import android.view.View;

import com.brarofen.base.utils.ThreadPool;
import com.brarofen.musicx.ui.fragment.DebugFragment;

public class DebugClickListener2
  implements View.OnClickListener
{
  final DebugFragment fragment;

  public DebugClickListener2(DebugFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    ThreadPool.execute(new UpdateCheckRunnable(this, view));
  }
}
