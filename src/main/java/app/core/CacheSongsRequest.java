/*
 * Builds the request sent to the "cache/songs" API path. It adds a version parameter (0 unless
 * setVersion changes it) and a "num" parameter only when pageNum is set. It also narrows the
 * response to the listed fields.
 */
package app.core;

import com.brarofen.rpc.http.request.AbstractHttpRequestBuilder;

public class CacheSongsRequest extends BaseSongRequest {

  private int version = 0;
  private Integer pageNum;

  /**
   * Returns this so the call can be chained onto other setters.
   */
  public CacheSongsRequest setVersion(int version) {
    this.version = version;
    return this;
  }

  @Override
  protected String getApiPath() {
    return "cache/songs";
  }

  @Override
  protected void setParams(AbstractHttpRequestBuilder.Params params) {
    super.setParams(params);
    params.put("version", String.valueOf(version));
    if (pageNum != null) {
      params.put("num", String.valueOf(pageNum));
    }
    // The field list is set each time the parameters are built, so it applies to every request
    // this instance produces.
    setOptFields("version,songs.albumBean.id,songs.albumBean.name,songs.albumBean.singers.id,songs.albumBean.singers.name,songs.id,songs.name,songs.albumBean.cover.l,songs.singers.id,songs.singers.name,songs.playInfos.*");
  }
}
