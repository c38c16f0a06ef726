/*
 * Controls a view, inflated lazily from a ViewStub, with a message and two buttons that depend on
 * connectivity. bindState picks a Wi-Fi, mobile or no-network state object and has it fill the
 * message and buttons; each state keeps its own preference or scene listener while it stays
 * current. show and hide toggle attachment. updateView inflates the view when it is first needed
 * and posts UpdateViewRunnable to the ThreadPool. onResume and onPause register and release the
 * holder's network and scene listeners.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.base.utils.ThreadPool;
import com.brarofen.logv3.model.packages.ViewLogPackage;
import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.log.ui.LogModule;
import com.brarofen.musicx.receiver.ReceiverMonitor;
import com.brarofen.musicx.ui.view.SceneTitleView;

public class SettingsItemHolder {

  static final String TAG = SettingsItemHolder.class.getSimpleName();

  /**
   * The state bound most recently. It is replaced only when the connectivity class changes, so its
   * listeners and flags survive repeated bindState calls.
   */
  private NonSceneState currentState;
  /**
   * Guards the one-time ViewStub.inflate, which cannot be repeated once the stub has replaced
   * itself in its parent.
   */
  private boolean inflated;
  private boolean attached;
  /**
   * Only hide writes it in this class, setting it to false. updateView reads it to decide on
   * inflation and passes it to UpdateViewRunnable.
   */
  boolean pendingLoad;

  private ViewStub viewStub;
  View nonSceneView;
  private TextView messageText;
  private TextView btn1;
  private TextView btn2;

  Context context;

  /**
   * Registered in onResume and removed in onPause, together with receiverListener.
   */
  private ScenePlayController.SceneListener networkListener = new SceneListListener(this);
  private ReceiverMonitor.NetworkInfoListener receiverListener = new NetworkChangeListener(this);

  /**
   * Shared by the no-network and mobile states as the click handler for their first button.
   */
  private View.OnClickListener retryClickListener = new OpenWifiSettingsListener(this);

  public SettingsItemHolder(ViewStub viewStub) {
    context = OksApp.getContext();
    this.viewStub = viewStub;
  }

  /**
   * Does nothing until show has set attached. Inflation happens at most once and only when
   * pendingLoad is set, but UpdateViewRunnable is queued on every attached call, even if the view
   * was never inflated.
   */
  final void updateView() {
    if (attached) {
      if (pendingLoad && !inflated) {
        inflateView();
      }
      ThreadPool.execute(new UpdateViewRunnable(this, pendingLoad));
    }
  }

  /**
   * 显示非场景界面
   */
  public void show() {
    attached = true;
    updateView();
  }

  /**
   * 加载布局
   */
  private void inflateView() {
    inflated = true;
    nonSceneView = viewStub.inflate();
    ViewLogHelper.log(nonSceneView, LogModule.NON_SCENE);

    messageText = (TextView) nonSceneView.findViewById(R.id.non_scene_text);

    btn1 = (TextView) nonSceneView.findViewById(R.id.non_scene_btn1);
    btn2 = (TextView) nonSceneView.findViewById(R.id.non_scene_btn2);

    ((SceneTitleView) nonSceneView.findViewById(R.id.title_layout)).setArrowImageVisible(View.INVISIBLE);

    // bindState needs messageText and both buttons, so it runs only after they have been found.
    bindState();
  }

  final void bindState() {
    NonSceneState state;

    // Wi-Fi is checked before mobile, so a device that reports both counts as Wi-Fi.
    if (NetworkUtil.isWifiConnected(OksApp.getContext())) {
      state = new WifiState();
    } else if (NetworkUtil.isMobileNetworkConnected(OksApp.getContext())) {
      state = new MobileState();
    } else {
      state = new NoNetworkState();
    }

    // A fresh state object is built on every call but kept only when its class differs from the
    // current one. The outgoing state's onStart runs first; in all three states, that releases the
    // listener the state registered.
    if (currentState == null || currentState.getClass() != state.getClass()) {
      if (currentState != null) {
        currentState.onStart();
      }
      currentState = state;
    }

    // The surviving state always re-binds its views, and each bind replaces its own listener
    // rather than adding a second one.
    currentState.showMessage(messageText);
    currentState.bindSettings(btn1);
    currentState.bindOffline(btn2);
  }

  public void onResume() {
    OksApp.getScenePlayController().addListener(networkListener);
    ReceiverMonitor.getInstance().addListener(receiverListener);
  }

  /**
   * Also releases the current state's listener. onResume does not register it again, so that waits
   * for the next bindState.
   */
  public void onPause() {
    OksApp.getScenePlayController().removeListener(networkListener);
    ReceiverMonitor.getInstance().removeListener(receiverListener);
    if (currentState != null) {
      currentState.onStart();
    }
  }

  /**
   * Only hides the view; the state's listeners stay registered until onPause or a state change.
   */
  public void hide() {
    pendingLoad = false;
    attached = false;
    if (nonSceneView != null) {
      nonSceneView.setVisibility(View.GONE);
    }
  }

  public interface NonSceneState {
    void showMessage(TextView text);

    void bindSettings(TextView btn);

    void bindOffline(TextView btn);

    void onStart();
  }

  /**
   * Used with no connection: a network-settings button, plus a button that mirrors the
   * pre-download setting.
   */
  public class NoNetworkState implements NonSceneState {

    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;
    boolean offlineEnabled;
    final SettingsItemHolder holder = SettingsItemHolder.this;

    @Override
    public void showMessage(TextView messageText) {
      messageText.setText(R.string.non_scene_no_net_text);
      messageText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.non_scene_no_net, 0, 0);
    }

    @Override
    public void bindSettings(TextView btn) {
      btn.setText(R.string.music_non_scene_net_setting);
      btn.setEnabled(true);
      btn.setOnClickListener(retryClickListener);
      ViewLogHelper.logElement(btn, ViewLogPackage.Element.BUTTON, null, btn.getText().toString());
    }

    @Override
    public void bindOffline(TextView btn) {
      btn.setVisibility(View.VISIBLE);

      // The flag is read fresh on each bind and kept in step afterwards through
      // PreDownloadPrefListener.
      offlineEnabled = AppSettings.DownloadSetting.isPreDownloadEnabled();
      updateOfflineText(btn);
      btn.setOnClickListener(new OfflineModeToggleListener(this, btn));

      // Unregistering the previous listener first keeps a single registration per state across
      // rebinds.
      if (prefListener != null) {
        AppSettings.unregisterListener(prefListener);
      }
      prefListener = new PreDownloadPrefListener(this, btn);
      AppSettings.registerListener(prefListener);

      ViewLogHelper.logElement(btn, ViewLogPackage.Element.BUTTON, null, btn.getText().toString());
    }

    final void updateOfflineText(TextView btn) {
      // An enabled setting disables the button, so it accepts clicks only while the setting is
      // off.
      if (offlineEnabled) {
        btn.setText(R.string.music_non_scene_offline_on);
        btn.setEnabled(false);
      } else {
        btn.setText(R.string.music_non_scene_offline_off);
        btn.setEnabled(true);
      }
    }

    @Override
    public void onStart() {
      AppSettings.unregisterListener(prefListener);
    }
  }

  /**
   * Used on Wi-Fi: the first button re-requests scenes and reflects request progress, and the
   * second button is hidden.
   */
  public class WifiState implements NonSceneState {

    SceneController.SceneEventListener requestCallback;

    @Override
    public void showMessage(TextView messageText) {
      messageText.setText(R.string.non_scene_wifi_text);
      messageText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.non_scene_wifi, 0, 0);
    }

    @Override
    public void bindSettings(TextView btn) {
      // Starts in the requesting look when hasScenes() returns true, and in the request-again look
      // otherwise.
      setRequesting(btn, OksApp.getScenePlayController().hasScenes());
      btn.setOnClickListener(new PlayModeClickListener(this));
      ViewLogHelper.logElement(btn, ViewLogPackage.Element.BUTTON, null, btn.getText().toString());

      // The old callback is removed before a new one is added for the rebound button, so only one
      // is ever attached.
      if (requestCallback != null) {
        OksApp.getScenePlayController().removeSceneListener(requestCallback);
      }

      requestCallback = new WifiStatusCallback(btn);
      OksApp.getScenePlayController().addSceneListener(requestCallback);
    }

    private void setRequesting(TextView btn, boolean requesting) {
      btn.setText(requesting ? R.string.non_scene_requesting : R.string.non_scene_request_again);
      btn.setEnabled(!requesting);
    }

    @Override
    public void bindOffline(TextView btn) {
      btn.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
      OksApp.getScenePlayController().removeSceneListener(requestCallback);
      requestCallback = null;
    }

    /**
     * Updates the button only while Wi-Fi is still connected, so events that arrive after the
     * network has changed leave it alone.
     */
    class WifiStatusCallback implements SceneController.SceneEventListener {

      private TextView view;

      public WifiStatusCallback(TextView view) {
        this.view = view;
      }

      @Override
      public void onStart() {
        if (NetworkUtil.isWifiConnected(OksApp.getContext())) {
          setRequesting(view, true);
        }
      }

      @Override
      public void onSuccess() {
        if (NetworkUtil.isWifiConnected(OksApp.getContext())) {
          setRequesting(view, false);
        }
      }

      @Override
      public void onFinish() {
        if (NetworkUtil.isWifiConnected(OksApp.getContext())) {
          setRequesting(view, false);
        }
      }
    }
  }

  /**
   * Used on mobile data. The first button uses the shared retry listener. The second mirrors the
   * play-with-traffic switch with the same listener handling as NoNetworkState's pre-download
   * button.
   */
  public class MobileState implements NonSceneState {

    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;
    boolean trafficEnabled;

    @Override
    public void showMessage(TextView messageText) {
      messageText.setText(R.string.non_scene_mobile_text);
      messageText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.non_scene_mobile, 0, 0);
    }

    @Override
    public void bindSettings(TextView btn) {
      btn.setText(R.string.music_non_scene_search_wifi);
      btn.setEnabled(true);
      btn.setOnClickListener(retryClickListener);
      ViewLogHelper.logElement(btn, ViewLogPackage.Element.BUTTON, null, btn.getText().toString());
    }

    @Override
    public void bindOffline(TextView btn) {
      btn.setVisibility(View.VISIBLE);

      trafficEnabled = AppSettings.FeatureSwitch2.isPlayWithTrafficEnabled();
      updateTrafficText(btn);
      btn.setOnClickListener(new PlayWithTrafficClickListener(this, btn));

      if (prefListener != null) {
        AppSettings.unregisterListener(prefListener);
      }
      prefListener = new PlayWithTrafficPrefListener(this, btn);
      AppSettings.registerListener(prefListener);

      ViewLogHelper.logElement(btn, ViewLogPackage.Element.BUTTON, null, btn.getText().toString());
    }

    final void updateTrafficText(TextView btn) {
      if (trafficEnabled) {
        btn.setText(R.string.non_scene_play_with_traffic_enabled);
        btn.setEnabled(false);
      } else {
        btn.setText(R.string.non_scene_enable_play_with_traffic);
        btn.setEnabled(true);
      }
    }

    @Override
    public void onStart() {
      AppSettings.unregisterListener(prefListener);
    }
  }
}
