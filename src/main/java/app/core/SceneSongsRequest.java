/*
 * Builds a POST request to scene/songs/<songId>, with its parameters in the URL. It sends a
 * timestamp, the earlier song ids as JSON when there are any, and a request type. The entity
 * carries the settings' song ids as JSON when that list is non-empty.
 */
package app.core;

import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.rpc.http.request.AbstractHttpRequestBuilder;

import java.util.List;

import org.apache.http.HttpEntity;

public class SceneSongsRequest extends BaseSongRequest {

  private long songId;

  private List<Long> preSongIds;

  public SceneSongsRequest(long songId, List<Long> preSongIds) {
    this.songId = songId;
    this.preSongIds = preSongIds;

    setOptFields("albumBean.id,albumBean.name,albumBean.singers.id,albumBean.singers.name,id,name,albumBean.cover.s,singers.id,singers.name,playInfos.*");
    setMethod(AbstractHttpRequestBuilder.Method.POST);
    setParamsInUrl(true);
  }

  @Override
  protected String getApiPath() {
    return "scene/songs/" + songId;
  }

  @Override
  protected void setParams(AbstractHttpRequestBuilder.Params params) {
    super.setParams(params);

    params.put("timestamp", String.valueOf(System.currentTimeMillis()));

    // An empty or null list leaves the parameter out.
    if (!CollectionUtils.isEmpty(preSongIds)) {
      params.put("preSongIds", GsonHolder.getGson().toJson(preSongIds));
    }

    // PLAY_WITH_TRAFFIC only when the switch is on and mobile data is connected. Otherwise NORMAL.
    if (AppSettings.FeatureSwitch2.isPlayWithTrafficEnabled() && NetworkUtil.isMobileNetworkConnected(OksApp.getContext())) {
      params.put("requestType", "PLAY_WITH_TRAFFIC");
    } else {
      params.put("requestType", "NORMAL");
    }
  }

  @Override
  protected HttpEntity genEntity(AbstractHttpRequestBuilder.Params params) {
    List<Long> songIds = OksApp.getSettingsManager().getSongIds();
    // An empty list leaves songIds out of the entity.
    if (!CollectionUtils.isEmpty(songIds)) {
      params.put("songIds", GsonHolder.getGson().toJson(songIds));
    }
    return super.genEntity(params);
  }
}
