/*
 * Builds the main settings screen by attaching a listener object to each row. Each listener is
 * given this fragment and reaches back through the static accessors to read a switch or drive the
 * upgrade flow. Toggle states are read from AppSettings when the view is inflated, and a
 * preference change listener built from this fragment is registered while the fragment is started.
 * A self-upgrade result can arrive in the arguments or in saved state, and is replayed through
 * CachedUpdateCheckTask on the UI thread. handleUpgradeResult then chooses among resuming the
 * download, opening the downloaded package or showing the update dialog. The mobile-network play
 * flag is captured at creation and checked at destruction to decide whether scenes are fetched
 * again.
 */
package com.brarofen.musicx.ui.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brarofen.base.utils.FileUtil;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.download.rpc.DownloadConstants;
import com.brarofen.logv3.model.packages.ViewLogPackage;
import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.download.DownloadInfo;
import com.brarofen.musicx.manager.log.ui.LogPageUriSegment;
import com.brarofen.musicx.tools.selfupgrade.SelfUpdateResult;
import com.brarofen.musicx.tools.selfupgrade.SelfUpgradeUtils;

import java.io.Serializable;

import app.core.AppSettings;
import app.core.AutoPlayClickListener;
import app.core.CachedUpdateCheckTask;
import app.core.DebugToggleListener;
import app.core.DownloadStatusUtils;
import app.core.ExitClickListener;
import app.core.FeedbackClickListener2;
import app.core.HeadsetPlugListener;
import app.core.FileIntentUtils;
import app.core.MobileNetClickListener;
import app.core.MultiClickDetector;
import app.core.SettingDebugClickListener;
import app.core.OfflineSwitchListener;
import app.core.SelfUpdateTask;
import app.core.SettingBackListener;
import app.core.SettingOfflineClickListener;
import app.core.SettingPrefListener;
import app.core.ShutdownTimerClickListener;
import app.core.SwitchChangeListener;
import app.core.TagsSettingClickListener;
import app.core.UiThread;
import app.core.UpgradeClickListener;
import app.core.UrlUtil2;
import app.core.ViewLogHelper;

public class SettingFragment extends BaseSettingFragment {

  private View backButton;
  private View upgradableText;
  private ToggleButton mobileNetPlaySwitch;
  private ToggleButton autoPlaySwitch;
  private ToggleButton offlineSwitch;
  private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;
  /**
   * Snapshot of the mobile-network play setting, taken in onCreate. onDestroy compares it with the
   * current value and fetches scenes only when the value differs.
   */
  private boolean mobileNetPlayAtCreate;

  /**
   * Static accessors let the listeners outside this class reach its switches and actions.
   */
  public static ToggleButton getOfflineSwitch(SettingFragment fragment) {
    return fragment.offlineSwitch;
  }

  public static ToggleButton getAutoPlaySwitch(SettingFragment fragment) {
    return fragment.autoPlaySwitch;
  }

  public static ToggleButton getMobileNetPlaySwitch(SettingFragment fragment) {
    return fragment.mobileNetPlaySwitch;
  }

  public static void fadeInViewOf(SettingFragment fragment, View updatingView) {
    fragment.fadeInView(updatingView);
  }

  public static void updateUpgradeVisibilityOf(SettingFragment fragment) {
    fragment.updateUpgradeVisibility();
  }

  public static void handleUpgradeResultOf(SettingFragment fragment, SelfUpdateResult result,
      DownloadInfo downloadInfo) {
    fragment.handleUpgradeResult(result, downloadInfo);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Taken in onCreate rather than onCreateView because onCreate runs once per fragment instance,
    // so a rebuilt view does not move the baseline.
    mobileNetPlayAtCreate = AppSettings.FeatureSwitch2.isPlayWithTrafficEnabled();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_setting, null);
    initViews(view);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // restoreSelfUpgradeResult ignores a null bundle and any stored value that is not a
    // SelfUpdateResult.
    restoreSelfUpgradeResult(getArguments());
  }

  @Override
  public void onStart() {
    // Created once and reused, so the instance registered in onStart is the same one unregistered
    // in onStop on every start/stop cycle.
    if (preferenceChangeListener == null) {
      preferenceChangeListener = new SettingPrefListener(this);
    }
    AppSettings.registerListener(preferenceChangeListener);
    super.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Checked again on each resume because the stored upgradable version can change while the
    // screen is away.
    updateUpgradeVisibility();
  }

  @Override
  public void onInitView(Bundle savedInstanceState) {
    super.onInitView(savedInstanceState);
    // Uses the same key and handling as the arguments path in onActivityCreated, so either bundle
    // can carry a result.
    restoreSelfUpgradeResult(savedInstanceState);
  }

  @Override
  public void onStop() {
    AppSettings.unregisterListener(preferenceChangeListener);
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Only a net change fetches scenes. For example, a value that is off at creation, switched on
    // and then off again, compares equal and causes no fetch.
    if (mobileNetPlayAtCreate != AppSettings.FeatureSwitch2.isPlayWithTrafficEnabled()) {
      OksApp.getScenePlayController().fetchScene();
    }
  }

  @Override
  public void onShown() {
    super.onShown();
    OksApp.getLogManager().logView(getView(), LogPageUriSegment.SETTING.getSegment());
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    // The button is disabled while hidden and re-enabled through UrlUtil2.enableView when shown
    // again, the same call initViews uses.
    if (hidden) {
      backButton.setEnabled(false);
    } else {
      UrlUtil2.enableView(backButton);
    }
    super.onHiddenChanged(hidden);
  }

  @Override
  public boolean handlesBackPress() {
    // With exactly one back-stack entry the whole activity is finished and the press is reported
    // as handled; otherwise the base class decides.
    if (getFragmentManager().getBackStackEntryCount() == 1 && getActivity() != null) {
      getActivity().finish();
      return true;
    }
    return super.handlesBackPress();
  }

  private void initViews(View view) {
    backButton = view.findViewById(R.id.back_btn);
    backButton.setOnClickListener(new SettingBackListener(this));
    ViewLogHelper.logElement(backButton, ViewLogPackage.Element.TEXT_LINK, null, "back");
    UrlUtil2.enableView(backButton);

    TextView tagsView = (TextView) view.findViewById(R.id.tags_view);
    tagsView.setOnClickListener(new TagsSettingClickListener(this));
    ViewLogHelper.logElement(tagsView, ViewLogPackage.Element.TEXT_LINK, null, tagsView.getText().toString());

    View offlineLayout = view.findViewById(R.id.offline_layout);
    offlineSwitch = (ToggleButton) view.findViewById(R.id.offline_switch);
    // setToggleState also makes the switch unclickable, so taps land on the row layout's click
    // listener instead.
    setToggleState(offlineSwitch, AppSettings.DownloadSetting.isPreDownloadEnabled());
    // Registered after the initial setChecked, so loading the stored value does not call the
    // listener.
    offlineSwitch.setOnCheckedChangeListener(new OfflineSwitchListener(this));
    offlineLayout.setOnClickListener(new SettingOfflineClickListener(this));

    View autoPlayLayout = view.findViewById(R.id.auto_play_layout);
    autoPlaySwitch = (ToggleButton) view.findViewById(R.id.auto_play_switch);
    setToggleState(autoPlaySwitch, AppSettings.FeatureSwitch2.isAutoPlayEnabled());
    autoPlaySwitch.setOnCheckedChangeListener(new HeadsetPlugListener(this));
    autoPlayLayout.setOnClickListener(new AutoPlayClickListener(this));

    View mobileNetPlayLayout = view.findViewById(R.id.mobile_net_play_layout);
    mobileNetPlaySwitch = (ToggleButton) view.findViewById(R.id.mobile_net_play_switch);
    setToggleState(mobileNetPlaySwitch, AppSettings.FeatureSwitch2.isPlayWithTrafficEnabled());
    mobileNetPlaySwitch.setOnCheckedChangeListener(new SwitchChangeListener(this));
    mobileNetPlayLayout.setOnClickListener(new MobileNetClickListener(this));

    View shutdownTimerLayout = view.findViewById(R.id.shutdown_timer_layout);
    shutdownTimerLayout.setOnClickListener(new ShutdownTimerClickListener(this));
    ViewLogHelper.logElement(shutdownTimerLayout, ViewLogPackage.Element.TEXT_LINK, ViewLogPackage.Action.REDIRECT,
        getResources().getString(R.string.setting_shutdown_timer));

    TextView feedbackView = (TextView) view.findViewById(R.id.feedback_view);
    feedbackView.setOnClickListener(new FeedbackClickListener2(this));
    ViewLogHelper.logElement(feedbackView, ViewLogPackage.Element.TEXT_LINK, ViewLogPackage.Action.REDIRECT,
        getResources().getString(R.string.setting_feedback));

    View updateLayout = view.findViewById(R.id.update_layout);
    View upgradingProgress = view.findViewById(R.id.upgrading_progress);
    upgradableText = view.findViewById(R.id.upgradable_text);
    updateLayout.setOnClickListener(new UpgradeClickListener(this, upgradingProgress));
    ViewLogHelper.logElement(updateLayout, ViewLogPackage.Element.TEXT_LINK, ViewLogPackage.Action.UPGRADE_ALL,
        getResources().getString(R.string.setting_update));

    View exitView = view.findViewById(R.id.exit_view);
    exitView.setOnClickListener(new ExitClickListener(this));
    ViewLogHelper.logElement(exitView, ViewLogPackage.Element.TEXT_LINK, ViewLogPackage.Action.REDIRECT,
        getResources().getString(R.string.exit));

    TextView poweredInfo = (TextView) view.findViewById(R.id.powered_info);
    // The version name and code fill the setting_powered_by format, passed in that order.
    Integer versionCode = SystemUtil.getVersionCode(OksApp.getContext());
    String versionName = SystemUtil.getVersionName(OksApp.getContext());
    poweredInfo.setText(String.format(getResources().getString(
        R.string.setting_powered_by), versionName, versionCode));

    View debugView = view.findViewById(R.id.debug_view);
    View debugDivider = view.findViewById(R.id.debug_divider);
    View settingTitle = view.findViewById(R.id.setting_title);
    debugView.setOnClickListener(new SettingDebugClickListener(this));
    ViewLogHelper.logElement(debugView, ViewLogPackage.Element.TEXT_LINK, ViewLogPackage.Action.REDIRECT,
        getResources().getString(R.string.setting_debug));
    // A multi-click on the title, as MultiClickDetector detects it, goes to DebugToggleListener,
    // which is given the debug row and its divider.
    MultiClickDetector clickDetector = new MultiClickDetector();
    clickDetector.bind(settingTitle, new DebugToggleListener(this,
        debugView, debugDivider));
  }

  /**
   * Sets the shown state and turns off touch toggling, so the switch changes through its row's
   * click listener or through code.
   */
  private static void setToggleState(ToggleButton toggleButton, boolean checked) {
    toggleButton.setChecked(checked);
    toggleButton.setClickable(false);
  }

  private void updateUpgradeVisibility() {
    // Example: a stored last upgradable version of 120 against an installed code of 118 shows the
    // hint, while a stored value of 118 or lower hides it. INVISIBLE, unlike GONE, keeps the
    // hint's layout space.
    if (AppSettings.FeatureSwitch.getLastUpgradableMusicxVersion() > SystemUtil.getVersionCode(OksApp.getContext())) {
      upgradableText.setVisibility(View.VISIBLE);
    } else {
      upgradableText.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Fades the progress view in from alpha 0 to 1 and removes the upgradable hint entirely. It then
   * posts SelfUpdateTask to the UI thread with the same progress view.
   */
  private void fadeInView(final View updatingView) {
    updatingView.setVisibility(View.VISIBLE);
    updatingView.setAlpha(0f);
    // setListener(null) clears any listener left on the view's animator by an earlier animation
    // before this one starts.
    updatingView.animate().setListener(null).alpha(1f).start();
    upgradableText.setVisibility(View.GONE);
    UiThread.execute(new SelfUpdateTask(this, updatingView));
  }

  private void handleUpgradeResult(SelfUpdateResult selfUpdateResult, DownloadInfo downloadInfo) {
    // If currently latest version is under downloading, resume downloading and show a toast, else
    // install the downloaded package, otherwise show upgrade dialog.
    if (downloadInfo != null &&
        TextUtils.equals(downloadInfo.getSourcePath(), selfUpdateResult.getPath())) {
      // A matching source path means the known download belongs to this upgrade result.
      if (DownloadStatusUtils.isActiveStatus(downloadInfo.getStatus())) {
        Toast.makeText(OksApp.getContext(), R.string.download_in_progress, Toast.LENGTH_SHORT).show();
        // Only a paused download is restarted; other active states just get the toast.
        if (downloadInfo.getStatus() == DownloadInfo.Status.PAUSED) {
          OksApp.getDownloadManager().startAsync(downloadInfo);
        }
        return;
      } else if (downloadInfo.getStatus() == DownloadInfo.Status.SUCCESS) {
        String packagePath = downloadInfo.getLocalPath();
        // A successful download whose file no longer exists falls through to the update dialog
        // below.
        if (FileUtil.exists(packagePath)) {
          OksApp.getContext().startActivity(
              FileIntentUtils.createOpenIntent(downloadInfo.getLocalPath(), DownloadConstants.ResourceType.APP));
          return;
        }
      }
    }
    // Reached when there is no download info, the source path differs, or neither of the returns
    // above fired.
    SelfUpgradeUtils.showUpdateDialog(getActivity(), selfUpdateResult);
  }

  private void restoreSelfUpgradeResult(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // getSerializable returns null for an absent key, which then fails the instanceof check.
      Serializable selfUpgradeResult = savedInstanceState.getSerializable(
          "key_self_upgrade_result");
      if (selfUpgradeResult instanceof SelfUpdateResult) {
        UiThread.execute(new CachedUpdateCheckTask(this, selfUpgradeResult));
      }
    }
  }
}
