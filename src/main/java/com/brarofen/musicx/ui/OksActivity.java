/*
 * Hosts the app's fragment pages in one activity. On creation it opens the page named by a deep
 * link, or the play scene page when the deep-link handler returns false; later intents go through
 * the same handler. A sampled show-duration measurement is started in onCreate, paused in every
 * onPause and stopped on the first window focus gain, all keyed by activityStartId. A local exit
 * broadcast finishes the activity, and finish empties the fragment back stack first. Back presses
 * go to the top fragment when it is a BaseOksFragment that claims them.
 */
package com.brarofen.musicx.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import app.core.ActivityDispatcher;
import app.core.TimestampUpdateRunnable;
import app.core.ViewLogHelper;

import com.brarofen.base.utils.ThreadPool;
import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.log.ui.LogPageUriSegment;
import com.brarofen.musicx.manager.navigation.NavigationManager;
import com.brarofen.musicx.manager.navigation.NavigationParams;
import com.brarofen.musicx.ui.fragment.BaseOksFragment;
import com.brarofen.tools.track.DurationTracker;

public class OksActivity extends Activity {
  /**
   * Static, so the show measurement is started at most once per process rather than once per
   * activity instance.
   */
  private static boolean showTracked = false;
  /**
   * Millisecond timestamp text used to build the show-duration key; it stays null in any instance
   * that did not start the measurement.
   */
  private String activityStartId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Both gates must pass: this is the first creation in the process, and the sampler selects
    // this run.
    if (!showTracked && OksApp.getSampler().isSampled()) {
      showTracked = true;
      activityStartId = String.valueOf(System.currentTimeMillis());
      OksApp.getDurationReporter().start(DurationTracker.TrackKey.create(activityStartId, DurationTracker.Action.ACTIVITY_SHOW), DurationTracker.Phase.TOTAL);
    }
    ActivityDispatcher.dispatchResult(this, getIntent(), savedInstanceState);
    // handleDeepLink reads the intent itself; the play scene page is opened only when it returns
    // false, so the activity still shows a page.
    if (!NavigationManager.handleDeepLink(this, getIntent())) {
      openDefaultPage();
    }
    findViewById(android.R.id.content).setTag(R.id.log_multi_page_container, true);
    ViewLogHelper.logText(getWindow().getDecorView(), LogPageUriSegment.MUSICX.getSegment());
    IntentFilter filter = new IntentFilter("com.brarofen.musicx.action.NOTIFICATION_EXIT_CLICK");
    // The receiver is removed in onDestroy. That call passes the application context, which is
    // fine because LocalBroadcastManager.getInstance returns one instance per application.
    LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver, filter);
    ThreadPool.execute(new TimestampUpdateRunnable(this), ThreadPool.Priority.LOW);
  }

  @Override
  protected void onNewIntent(final Intent intent) {
    ActivityDispatcher.dispatchStart(this, intent);
    // Must run before handleDeepLink, which reads getIntent(); without it the old launch intent
    // would be handled again.
    setIntent(intent);
    NavigationManager.handleDeepLink(this, getIntent());
    super.onNewIntent(intent);
  }

  private boolean windowFocusHandled = false;

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // windowFocusHandled is per instance, so only the first focus gain of each instance stops the
    // measurement; later focus changes are ignored.
    if (!windowFocusHandled && hasFocus) {
      windowFocusHandled = true;
      if (OksApp.getSampler().isSampled()) {
        OksApp.getDurationReporter().stop(DurationTracker.TrackKey.create(activityStartId, DurationTracker.Action.ACTIVITY_SHOW), DurationTracker.Phase.TOTAL);
      }
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    ActivityDispatcher.dispatchNew(this, getIntent());
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Runs on every pause while sampled, using the same key that onCreate started with.
    if (OksApp.getSampler().isSampled()) {
      OksApp.getDurationReporter().pause(DurationTracker.TrackKey.create(activityStartId, DurationTracker.Action.ACTIVITY_SHOW));
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ActivityDispatcher.dispatchPause(this);
    LocalBroadcastManager.getInstance(OksApp.getContext()).unregisterReceiver(exitReceiver);
  }

  @Override
  protected void onUserLeaveHint() {
    super.onUserLeaveHint();
    ActivityDispatcher.dispatchResume(this);
  }

  @Override
  public void onBackPressed() {
    // Only a BaseOksFragment in the content container can take the back press. Any other fragment,
    // or one whose handlesBackPress returns false, gets the default behaviour.
    Fragment currentFragment = getFragmentManager().findFragmentById(android.R.id.content);
    if (!(currentFragment instanceof BaseOksFragment) || !((BaseOksFragment) currentFragment).handlesBackPress()) {
      super.onBackPressed();
    }
  }

  /**
   * The action is checked again inside the receiver, so only the notification exit action finishes
   * the activity.
   */
  private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (TextUtils.equals("com.brarofen.musicx.action.NOTIFICATION_EXIT_CLICK", intent.getAction())) {
        OksActivity.this.finish();
      }
    }
  };

  @Override
  public void finish() {
    try {
      // Pops one entry at a time until the stack is empty. popBackStackImmediate throws
      // IllegalStateException after state is saved; catching it lets super.finish still run.
      while (getFragmentManager().getBackStackEntryCount() > 0) {
        getFragmentManager().popBackStackImmediate();
      }
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
    super.finish();
  }

  private void openDefaultPage() {
    // The default page is added to the back stack with no arguments.
    NavigationManager.navigate(this, NavigationManager.PageName.PLAY_SCENE,
        new NavigationParams.Builder().setAddToBackStack(true).setArguments(null).build());
  }
}
