/*
 * POST request to the local/songs API path that adds the settings manager's song ids as the
 * songIds parameter, using the string form of whatever getSongIds returns.
 */
package app.core;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.rpc.http.request.AbstractHttpRequestBuilder;

public class LocalSongsRequest extends MusicApiRequest {

  public LocalSongsRequest() {
    setMethod(AbstractHttpRequestBuilder.Method.POST);
  }

  @Override
  protected String getApiPath() {
    return "local/songs";
  }

  @Override
  protected void setParams(AbstractHttpRequestBuilder.Params params) {
    // The base parameters are put first, and songIds is added after them.
    super.setParams(params);
    params.put("songIds", OksApp.getSettingsManager().getSongIds().toString());
  }
}
