package com.brarofen.musicx.manager.navigation;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.logv3.model.packages.LaunchSourcePackage;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.BaseOksFragment;
import com.brarofen.musicx.ui.fragment.DebugDownloadFragment;
import com.brarofen.musicx.ui.fragment.DebugFragment;
import com.brarofen.musicx.ui.fragment.DebugSongListFragment;
import com.brarofen.musicx.ui.fragment.FeedbackFragment;
import com.brarofen.musicx.ui.fragment.OksDialogFragment;
import com.brarofen.musicx.ui.fragment.PlaySceneFragment;
import com.brarofen.musicx.ui.fragment.PreDownloadDialogFragment;
import com.brarofen.musicx.ui.fragment.SettingFragment;
import com.brarofen.musicx.ui.fragment.ShutdownTimerFragment;
import com.brarofen.musicx.ui.fragment.TagsSettingFragment;
import com.brarofen.musicx.ui.fragment.WelcomeDialogFragment;

public class NavigationManager {

  public static enum PageName {
    PLAY_SCENE,
    SETTING,
    TAGS_SETTING,
    DEBUG,
    FEEDBACK,
    DIALOG,
    DEBUG_DOWNLOAD,
    DEBUG_SONG_LIST,
    PRE_DOWNLOAD_DIALOG,
    SHUTDOWN_TIMER,
    WELCOME
  }

  /**
   * An Activity can host the fragment itself, so no intent round trip is needed. Any other Context
   * must go through startActivity.
   */
  public static void navigate(Context context, PageName pageName, NavigationParams params) {
    if (context instanceof Activity) {
      showPage((Activity) context, pageName, params);
    } else {
      context.startActivity(createIntent(context, pageName, params));
    }
  }

  public static Intent createIntent(Context context, PageName pageName, NavigationParams params) {
    Uri uri = buildUri(params, "oakenshield", pageName.name());
    return buildIntent(context, uri, params);
  }

  /**
   * Returns true only when the intent's data names a known page and that page was shown. The data
   * is cleared in every outcome, so handling the same intent again finds no URI and returns false.
   */
  public static boolean handleDeepLink(Activity activity, Intent intent) {
    Uri uri = intent.getData();
    if (uri == null || CollectionUtils.isEmpty(uri.getPathSegments())) {
      clearIntentData(intent);
      return false;
    }

    final PageName pageName = parsePageName(uri.getPathSegments().get(0));
    if (pageName == null) {
      clearIntentData(intent);
      return false;
    }

    // The parcelable extra wins over the query string, which is parsed only when the extra is
    // absent. An unparseable navMode or launchSource is logged and left at the builder default.
    NavigationParams params = intent.getParcelableExtra("navigation_extra");
    if (params == null) {
      NavigationParams.Builder builder = NavigationParams.builder();
      String tmp;
      if (!TextUtils.isEmpty(tmp = uri.getQueryParameter("add2BackStack"))) {
        // Boolean.valueOf yields true only for "true" in any letter case; any other non-empty text
        // means false.
        builder.setAddToBackStack(Boolean.valueOf(tmp));
      }
      if (!TextUtils.isEmpty(tmp = uri.getQueryParameter("navMode"))) {
        try {
          builder.setNavigationMode(NavigationMode.valueOf(tmp));
        } catch (IllegalArgumentException ignored) {
          ignored.printStackTrace();
        }
      }

      if (!TextUtils.isEmpty(tmp = uri.getQueryParameter("launchSource"))) {
        try {
          builder.setLaunchSource(LaunchSourcePackage.Source.valueOf(tmp));
        } catch (IllegalArgumentException ignored) {
          ignored.printStackTrace();
        }
      }
      params = builder.build();
    }

    showPage(activity, pageName, params);
    clearIntentData(intent);
    return true;
  }

  private static void showPage(Activity activity, final PageName pageName, NavigationParams params) {
    int backStackEntryCount;
    FragmentManager fragmentManager = activity.getFragmentManager();
    Fragment fragment;

    if (params == null) {
      params = NavigationParams.builder().build();
    }

    if ((pageName == PageName.DIALOG) || (pageName == PageName.PRE_DOWNLOAD_DIALOG)
        || (pageName == PageName.WELCOME)) {

      // Dialog pages bypass the back-stack logic and are shown with no tag. show() commits a
      // transaction, which throws IllegalStateException once the activity has saved its state;
      // that case is only logged.
      try {
        ((DialogFragment) createPageFragment(pageName, params)).show(activity.getFragmentManager(),
            null);
      } catch (IllegalStateException e) {
        e.printStackTrace();
      }

    } else {

      switch (params.getNavigationMode()) {
        case CLEAR_TOP:
          backStackEntryCount = fragmentManager.getBackStackEntryCount();
          FragmentManager.BackStackEntry backStackEntry = null;
          boolean skip = false;
          // Scans entries from bottom to top. After the first entry named after this page, one
          // popBackStack is queued for each later entry. Example: with stack A,B,C,D and target B,
          // two pops are queued, which remove D and C and leave B on top.
          for (int i = 0; i < backStackEntryCount; i++) {
            if (skip) {
              fragmentManager.popBackStack();
            } else {
              backStackEntry = fragmentManager.getBackStackEntryAt(i);
              if (TextUtils.equals(pageName.name(), backStackEntry.getName())) {
                skip = true;
              }
            }
          }

          if (skip) {
            // Pops are asynchronous, so they are run now, before asking which fragment occupies
            // the content container. The surviving fragment is then re-initialized with the new
            // arguments instead of being recreated.
            fragmentManager.executePendingTransactions();
            fragment = fragmentManager.findFragmentById(android.R.id.content);
            if (fragment instanceof BaseOksFragment) {
              ((BaseOksFragment) fragment).onInitView(params.getArguments());
            }

            break;
          }

        // With CLEAR_TOP and no matching entry, control falls through to here and the page is
        // added as a new fragment.
        case STANDARD:
        default:
          fragment = createPageFragment(pageName, params);
          Fragment oldFragment = fragmentManager.findFragmentById(android.R.id.content);
          FragmentTransaction transaction = fragmentManager.beginTransaction();
          transaction.setCustomAnimations(params.getEnterAnim(), params.getExitAnim(),
              params.getPopEnterAnim(), params.getPopExitAnim());

          if (oldFragment != null) {
            // The previous fragment is hidden rather than replaced, so it keeps its views and
            // state and reappears when this transaction is popped.
            transaction.hide(oldFragment);
          }
          transaction.add(android.R.id.content, fragment);
          if (params.isAddToBackStack()) {
            // The entry is named after the page so that a later CLEAR_TOP navigation can find it.
            // Pages added without the back stack are invisible to that search.
            transaction.addToBackStack(pageName.name());
          }
          transaction.commitAllowingStateLoss();
          break;
      }
    }
  }

  private static Fragment createPageFragment(PageName pageName, NavigationParams params) {
    Fragment fragment = instantiateFragment(pageName);
    if (fragment == null) {
      // A page with no case in instantiateFragment falls back to the play scene fragment, so the
      // result is never null.
      fragment = instantiateFragment(PageName.PLAY_SCENE);
    }
    fragment.setArguments(params.getArguments());
    return fragment;
  }

  private static void clearIntentData(Intent intent) {
    intent.setData(null);
  }

  private static Fragment instantiateFragment(PageName pageName) {
    Fragment fragment;
    switch (pageName) {
      case SETTING:
        fragment = new SettingFragment();
        break;
      case TAGS_SETTING:
        fragment = new TagsSettingFragment();
        break;
      case FEEDBACK:
        fragment = new FeedbackFragment();
        break;
      case PLAY_SCENE:
        fragment = new PlaySceneFragment();
        break;
      case DIALOG:
        fragment = new OksDialogFragment();
        break;
      case DEBUG_DOWNLOAD:
        fragment = new DebugDownloadFragment();
        break;
      case DEBUG_SONG_LIST:
        fragment = new DebugSongListFragment();
        break;
      case PRE_DOWNLOAD_DIALOG:
        fragment = new PreDownloadDialogFragment();
        break;
      case DEBUG:
        fragment = new DebugFragment();
        break;
      case WELCOME:
        fragment = new WelcomeDialogFragment();
        break;
      case SHUTDOWN_TIMER:
        fragment = new ShutdownTimerFragment();
        break;
      default:
        fragment = null;
    }
    return fragment;
  }

  private static Intent buildIntent(Context context, Uri uri, NavigationParams params) {
    // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-Activity context.
    // SINGLE_TOP lets an instance already on top receive the intent instead of a new instance
    // being created.
    Intent intent = new Intent(Intent.ACTION_VIEW);
    if (!(context instanceof Activity)) {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    if (uri != null) {
      intent.setData(uri);
    }

    if (params != null) {
      intent.putExtra("navigation_extra", params);
    }

    // 始终发起一个显示的 intent
    intent.setPackage(OksApp.getContext().getPackageName());
    return intent;
  }

  /**
   * The schema argument becomes the URI authority, while the scheme is always musicx. Empty path
   * segments are skipped, and without params no query string is added.
   */
  private static Uri buildUri(NavigationParams params, String schema, String... paths) {
    Uri.Builder builder = new Uri.Builder();
    builder.scheme("musicx");
    builder.authority(schema);
    if (paths != null) {
      for (String path : paths) {
        if (!TextUtils.isEmpty(path)) {
          builder.appendPath(path);
        }
      }
    }
    if (params == null) {
      return builder.build();
    }
    builder.appendQueryParameter("add2BackStack",
        String.valueOf(params.isAddToBackStack()));
    if (params.getNavigationMode() != null) {
      builder.appendQueryParameter("navMode",
          params.getNavigationMode().name());
    }
    if (params.getLaunchSource() != null) {
      builder.appendQueryParameter("launchSource",
          params.getLaunchSource().name());
    }
    return builder.build();
  }

  /**
   * Matches case-insensitively, so play_scene resolves to PLAY_SCENE. An unknown or null segment
   * returns null.
   */
  public static PageName parsePageName(String segment) {
    for (PageName pageName : PageName.values()) {
      if (pageName.name().equalsIgnoreCase(segment)) {
        return pageName;
      }
    }
    return null;
  }

}
