/*
 * Rebuilds the request parameters once the parent has stored them. Each key and value is
 * URL-encoded as UTF-8 in place, keeping its cacheable flag. Then fixed client fields are added as
 * non-cacheable entries: a constant "f", the version name and code, the UDID, the channel and the
 * network type name.
 */
package app.core;

import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.rpc.http.request.AbstractHttpRequestBuilder;
import com.brarofen.udid.UDIDUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public abstract class BaseRequestBuilder extends AbstractHttpRequestBuilder {

  public BaseRequestBuilder() {
    super(null);
  }

  @Override
  protected void setParams(Params params) {
    super.setParams(params);
    // Copying and then clearing lets the encoded entries replace the raw ones in the same map,
    // instead of writing to it while it is being iterated.
    Params newParams = new Params();
    newParams.putAll(params);
    params.clear();
    for (Map.Entry<String, Value> entry : newParams.entrySet()) {
      try {
        params.put(
            URLEncoder.encode(entry.getKey(), "UTF-8"), URLEncoder.encode(entry.getValue().value, "UTF-8")
            , entry.getValue().isCacheableParam);
      } catch (UnsupportedEncodingException e) {
        // The map was already cleared, so an entry that fails to encode is dropped.
        e.printStackTrace();
      }
    }
    params.put("f", "musicx" , false);
    params.put("v", SystemUtil.getVersionName(OksApp.getContext()) , false);
    params.put("vc", String.valueOf(SystemUtil.getVersionCode(OksApp.getContext())) , false);
    params.put("u", UDIDUtil.getUDID(OksApp.getContext()), false);
    params.put("ch", AppSettings.getChannel(), false);
    params.put("net", NetworkUtil.getNetworkTypeName(OksApp.getContext()) , false);
  }

}
