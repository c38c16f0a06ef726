/*
 * Shows a frameless two-page welcome dialog linked to a dot indicator and a page-change listener.
 * The adapter inflates the scene page and the headset page, and keeps each page that implements
 * PageItem in a weak collection. onPageSelected uses that collection to mark only the matching
 * page active. The headset page gets a DismissRunnable built from the adapter, whose getFragment
 * exposes this dialog. Any dismissal records that the welcome no longer needs showing, and touches
 * outside the dialog do not cancel it.
 */
package com.brarofen.musicx.ui.fragment;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.log.ui.LogPageUriSegment;
import com.brarofen.musicx.ui.view.DotIndicator;
import com.brarofen.musicx.ui.view.WelcomeHeadsetPage;
import com.brarofen.musicx.ui.view.WelcomeScenePage;

import java.util.List;

import app.core.AppSettings;
import app.core.DismissRunnable;
import app.core.WeakCollection;
import app.core.WelcomePageChangeListener;

public class WelcomeDialogFragment extends DialogFragment {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_FRAME, R.style.OksDialog);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_welcome, container, false);
    ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
    WelcomePagerAdapter dialogPagerAdapter = new WelcomePagerAdapter(this);
    viewPager.setAdapter(dialogPagerAdapter);
    DotIndicator dotIndicator = (DotIndicator) view.findViewById(R.id.dot_indicator);
    // The dot count comes from the adapter, so it follows getCount, which is two.
    dotIndicator.setDotsCount(viewPager.getAdapter().getCount());
    dotIndicator.setSelectedDot(0);
    viewPager.setOnPageChangeListener(new WelcomePageChangeListener(this, dialogPagerAdapter,
        dotIndicator));
    return view;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // Runs on every dismissal path, not only on the headset page's exit action.
    AppSettings.FeatureSwitch.setNeedShowWelcome(false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getDialog().setCanceledOnTouchOutside(false);
    OksApp.getLogManager().logView(getView(), LogPageUriSegment.buildSegment(LogPageUriSegment.DIALOG,
        LogPageUriSegment.WELCOME));
  }

  /**
   * Implemented by pages that need to know whether they are the selected page. getPageIndex gives
   * the pager position that the page answers to.
   */
  public static interface PageItem {

    public void setActive(boolean active);

    public int getPageIndex();
  }

  public static class WelcomePagerAdapter extends PagerAdapter {

    private final DialogFragment fragment;
    /**
     * Holds pages through weak references, so a page removed by destroyItem is not kept alive by
     * this list.
     */
    private WeakCollection<PageItem> pageCallbacks = new WeakCollection<PageItem>();

    private WelcomePagerAdapter(DialogFragment fragment) {
      this.fragment = fragment;
    }

    public DialogFragment getFragment() {
      return fragment;
    }

    @Override
    public int getCount() {
      return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // Each page view is itself the key object returned by instantiateItem, so an identity
      // comparison is enough.
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      RelativeLayout view;
      // Position 0 is the scene page and any other position is the headset page; with getCount
      // fixed at 2, that is position 1.
      if (position == 0) {
        view = WelcomeScenePage.inflate(container);
      } else {
        view = WelcomeHeadsetPage.inflate(container);
        ((WelcomeHeadsetPage) view).setExitRunnable(new DismissRunnable(this));
      }
      container.addView(view);
      if (view instanceof PageItem) {
        pageCallbacks.add((PageItem) view);
      }
      return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    public void onPageSelected(int position) {
      // Iterates a snapshot list. Example: position 1 activates the page whose index is 1 and
      // deactivates every other page still held.
      List<PageItem> items = pageCallbacks.toList();
      for (PageItem item : items) {
        item.setActive(position == item.getPageIndex());
      }
    }
  }
}
