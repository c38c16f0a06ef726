/*
 * Replaces every request param with its UTF-8 URL-encoded key and value, keeping each param's
 * cacheable flag, then adds the common fields f, v, vc and net.
 */
package app.core;

import android.content.Context;

import com.brarofen.base.utils.FreeHttpUtils;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.rpc.http.request.AbstractHttpRequestBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * URL-encodes the request params and adds the common params to the request url.
 */
public abstract class CommonParamsRequestBuilder extends AbstractHttpRequestBuilder {

  private Context appContext;

  public CommonParamsRequestBuilder(Context appContext) {
    // Keeps the application context rather than the caller's, so the builder does not hold an
    // activity alive.
    this.appContext = appContext.getApplicationContext();
  }

  @Override
  public void setParams(Params params) {
    super.setParams(params);

    Params localParams = new Params();
    localParams.putAll(params);
    // The same Params object is cleared and refilled in place, so anyone holding it sees the
    // encoded entries afterwards.
    params.clear();

    for (Map.Entry<String, Value> entry : localParams.entrySet()) {
      try {
        params.put(URLEncoder.encode(entry.getKey(), "UTF-8"),
            URLEncoder.encode(entry.getValue().value, "UTF-8"), entry.getValue().isCacheableParam);
      } catch (UnsupportedEncodingException e) {
        // An entry that fails to encode is left out, because params was already cleared.
        e.printStackTrace();
      }
    }

    // Add common params.
    params.put("f", "phoenix2", false);
    params.put("v", SystemUtil.getVersionName(appContext), false);
    params.put("vc", String.valueOf(SystemUtil.getVersionCode(appContext)), false);

    if (FreeHttpUtils.isInFreeMode()) {
      // In free mode net is marked cacheable; the network type name put in the else branch is not.
      params.put("net", "free", true);
    } else {
      params.put("net", NetworkUtil.getNetworkTypeName(appContext), false);
    }
  }

}
