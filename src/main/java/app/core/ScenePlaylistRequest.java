/*
 * Builds a POST request to the scenes path, with its parameters in the URL. Each build adds
 * context parameters: timestamp, location, move status, Bluetooth audio, Wi-Fi SSID, app info,
 * count and request type. The entity also carries the song ids from settings. buildParamsString
 * gives only the context parameters, without the superclass's parameters or the song ids. A static
 * activity set through setGlobalActivity overrides the move status that callers pass in.
 */
package app.core;

import android.content.Context;

import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.tracker.ActivityRecognizer;
import com.brarofen.rpc.http.request.AbstractHttpRequestBuilder;

import org.apache.http.HttpEntity;

public class ScenePlaylistRequest extends BaseSongRequest {

  private LocationFix location;
  private ActivityRecognizer.DetectedActivity moveStatus;
  /**
   * -1 means the count is left out. Only values of 0 or more are sent.
   */
  private int num = -1;
  private boolean preLoad;
  /**
   * Shared by every instance, and once set it stays set, so later setMoveStatus calls ignore their
   * argument.
   */
  private static ActivityRecognizer.DetectedActivity lastActivity = null;

  @Deprecated
  public static void setGlobalActivity(ActivityRecognizer.DetectedActivity activity) {
    lastActivity = activity;
  }

  public ScenePlaylistRequest(boolean preLoad) {
    setOptFields("id,covers.b,icon.l,name,title,descriptions,priority,songs.albumBean.id,songs.albumBean.name,songs.albumBean.singers.id,songs.albumBean.singers.name,songs.id,songs.name,songs.albumBean.cover.l,songs.singers.id,songs.singers.name,songs.playInfos.*,info.*,reason.*");
    setMethod(AbstractHttpRequestBuilder.Method.POST);
    setParamsInUrl(true);

    this.preLoad = preLoad;
  }

  public ScenePlaylistRequest setLocation(LocationFix location) {
    this.location = location;
    return this;
  }

  public ScenePlaylistRequest setMoveStatus(ActivityRecognizer.DetectedActivity status) {
    // With a global activity set, the status argument is dropped.
    if (lastActivity != null) {
      this.moveStatus = lastActivity;
    } else {
      this.moveStatus = status;
    }
    return this;
  }

  public ScenePlaylistRequest setNum(int num) {
    this.num = num;
    return this;
  }

  @Override
  protected String getApiPath() {
    return "scenes";
  }

  @Override
  protected void setParams(Params params) {
    super.setParams(params);
    addCommonParams(params);
  }

  private void addCommonParams(Params params) {
    // Read when the parameters are built, so every call gets a new value.
    params.put("timestamp", String.valueOf(System.currentTimeMillis()));
    if (location != null) {
      params.put("latitude", String.valueOf(location.latitude));
      params.put("longitude", String.valueOf(location.longitude));
      params.put("coordinates", location.coordinateType.getType());
    }
    if (moveStatus != null) {
      params.put("moveStatus", moveStatus.name());
    }
    Context context = OksApp.getContext();
    params.put("bluetooth", String.valueOf(SystemUtil.isBluetoothAudioConnected(context)));
    params.put("ssid", SystemUtil.getWifiSSID(context));
    AppInfoReporter.addAppInfo(params);
    if (num >= 0) {
      params.put("num", String.valueOf(num));
    }
    // Preload on Wi-Fi wins first. A preload request on mobile data with the traffic switch on
    // gets PLAY_WITH_TRAFFIC. With the switch off it falls to NORMAL.
    if (preLoad && NetworkUtil.isWifiConnected(context)) {
      params.put("requestType", "PRE_LOAD");
    } else if (AppSettings.FeatureSwitch2.isPlayWithTrafficEnabled() && NetworkUtil.isMobileNetworkConnected(context)) {
      params.put("requestType", "PLAY_WITH_TRAFFIC");
    } else {
      params.put("requestType", "NORMAL");
    }
  }

  @Override
  protected HttpEntity genEntity(Params params) {
    // The ids go in the list's toString form, even when the list is empty.
    params.put("songIds", OksApp.getSettingsManager().getSongIds().toString());
    return super.genEntity(params);
  }

  public String buildParamsString() {
    // super.setParams is not called, so the string holds only the common parameters.
    Params params = new Params();
    addCommonParams(params);
    return params.toString();
  }
}
