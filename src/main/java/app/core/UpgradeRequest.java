package app.core;

import com.brarofen.musicx.tools.selfupgrade.SelfUpdateResult;
import com.brarofen.rpc.http.delegate.GZipHttpDelegate;

/**
 * The self-upgrade check: sends the installed version code and channel (with the common params)
 * and reads the JSON answer into a SelfUpdateResult. The URL is the system property
 * "musicx.upgrade.url" when set.
 */
public class UpgradeRequest extends GZipHttpDelegate<UpgradeRequest.RequestBuilder, SelfUpdateResult> {

  static final String DEFAULT_UPGRADE_URL = "http://music-api.example/upgrade";

  public UpgradeRequest() {
    super(new RequestBuilder(), new ResultProcessor());
  }

  public static class RequestBuilder extends BaseRequestBuilder {
    private int versionCode;
    private String channel;

    public RequestBuilder setVersionCode(int versionCode) {
      this.versionCode = versionCode;
      return this;
    }

    public RequestBuilder setChannel(String channel) {
      this.channel = channel;
      return this;
    }

    @Override
    protected String getUrl() {
      return System.getProperty("musicx.upgrade.url", DEFAULT_UPGRADE_URL);
    }

    @Override
    protected void setParams(Params params) {
      // Common params first: the builder URL-encodes what is put after them, once.
      super.setParams(params);
      params.put("versionCode", String.valueOf(versionCode));
      params.put("channel", channel == null ? "" : channel);
    }
  }

  static class ResultProcessor extends GenericJsonProcessor<SelfUpdateResult> {
  }
}
