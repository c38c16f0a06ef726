/*
 * Builds the request to the "change/scenes" API path with context signals. These are a timestamp,
 * an optional location fix with its coordinate type, and an optional detected activity. It also
 * sends Bluetooth audio state, the Wi-Fi SSID and app info, and, when the scene list is online,
 * its update time and online playlist ids as JSON.
 */
package app.core;

import android.content.Context;

import com.brarofen.base.utils.SystemUtil;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.tracker.ActivityRecognizer;
import com.brarofen.musicx.model.SceneListWrapper;
import com.brarofen.rpc.http.request.AbstractHttpRequestBuilder;

import java.util.HashMap;
import java.util.Map;

public class SceneChangeRequest extends BaseSongRequest {

  /**
   * A one-shot flag shared by all instances. The next request whose parameters are built sends
   * setPreference=true and clears the flag, so later requests do not repeat it.
   */
  public static boolean preferenceSet = false;

  private LocationFix location;
  private ActivityRecognizer.DetectedActivity activity;
  private SceneListWrapper sceneList;

  public SceneChangeRequest(LocationFix location, ActivityRecognizer.DetectedActivity activity,
      SceneListWrapper sceneList) {
    this.location = location;
    this.activity = activity;
    this.sceneList = sceneList;
  }

  @Override
  protected String getApiPath() {
    return "change/scenes";
  }

  @Override
  protected void setParams(AbstractHttpRequestBuilder.Params params) {
    super.setParams(params);
    // The timestamp is taken when the parameters are built, not when the request object is
    // constructed.
    params.put("timestamp", String.valueOf(System.currentTimeMillis()));
    if (location != null) {
      params.put("latitude", String.valueOf(location.latitude));
      params.put("longitude", String.valueOf(location.longitude));
      params.put("coordinates", location.coordinateType.getType());
    }
    if (activity != null) {
      params.put("moveStatus", activity.name());
    }
    Context context = OksApp.getContext();
    params.put("bluetooth", String.valueOf(SystemUtil.isBluetoothAudioConnected(context)));
    params.put("ssid", SystemUtil.getWifiSSID(context));
    AppInfoReporter.addAppInfo(params);

    // sceneList is read without a null check, so it must not be null.
    if (sceneList.online) {
      // The map is serialised with the shared Gson into a JSON object holding sceneTime and
      // scenes.
      Map<String, Object> map = new HashMap<String, Object>(2);
      map.put("sceneTime", sceneList.getUpdateTime());
      map.put("scenes", sceneList.getOnlinePlaylistIds());
      params.put("currentScenes", GsonHolder.getGson().toJson(map));
    }

    if (preferenceSet) {
      params.put("setPreference", String.valueOf(true));
      preferenceSet = false;
    }
  }
}
