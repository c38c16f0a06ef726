/*
 * Forwards each page selection to the welcome pager adapter and then moves the dot indicator to
 * the same position.
 */
package app.core;

import android.support.v4.view.ViewPager;

import com.brarofen.musicx.ui.fragment.WelcomeDialogFragment;
import com.brarofen.musicx.ui.view.DotIndicator;

public class WelcomePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

  final DotIndicator indicator;
  final WelcomeDialogFragment.WelcomePagerAdapter listener;
  final WelcomeDialogFragment fragment;

  public WelcomePageChangeListener(WelcomeDialogFragment fragment,
                                   WelcomeDialogFragment.WelcomePagerAdapter listener,
                                   DotIndicator indicator) {
    this.fragment = fragment;
    this.listener = listener;
    this.indicator = indicator;
  }

  @Override
  public void onPageSelected(int position) {
    super.onPageSelected(position);

    // The superclass method has an empty body, so only these two calls react to the selection,
    // adapter first and indicator second.
    listener.onPageSelected(position);
    indicator.setSelectedDot(position);
  }
}
