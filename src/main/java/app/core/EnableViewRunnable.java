/*
 * Re-enables a held view when run, so the call can be posted as a deferred callback.
 */
package app.core;

import android.view.View;

final class EnableViewRunnable implements Runnable {

  final View view;

  EnableViewRunnable(View view) {
    this.view = view;
  }

  @Override
  public void run() {
    view.setEnabled(true);
  }
}
