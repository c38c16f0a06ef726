/*
 * Runnable that, when run, dismisses the fragment returned by the welcome pager adapter's
 * getFragment.
 */
package app.core;

import com.brarofen.musicx.ui.fragment.WelcomeDialogFragment;

public class DismissRunnable implements Runnable {

  final WelcomeDialogFragment.WelcomePagerAdapter host;

  public DismissRunnable(WelcomeDialogFragment.WelcomePagerAdapter host) {
    this.host = host;
  }

  @Override
  public void run() {
    host.getFragment().dismiss();
  }
}
