/*
 * Downloads the online JS config in the background and parses the gzip response as JSON into an
 * OnlineJsConfig. Back on the UI thread, the config is saved and its hack text is fed into the
 * intercepter. An HTTP or IO failure yields null, which applyConfig ignores.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.brarofen.p4.webdownload.core.JsIntercepter;
import com.brarofen.rpc.http.client.PhoenixHttpClient;
import com.brarofen.rpc.http.exception.HttpException;
import com.brarofen.rpc.http.processor.GZipHttpResponseProcessor;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;

public class OnlineJsConfigTask extends AsyncTask<Void, Void, JsIntercepter.OnlineJsConfig> {

  final JsIntercepter intercepter;
  final Context context;

  public OnlineJsConfigTask(JsIntercepter intercepter, Context context) {
    super();
    this.intercepter = intercepter;
    this.context = context;
  }

  @Override
  protected JsIntercepter.OnlineJsConfig doInBackground(Void... params) {
    return fetchConfig(params);
  }

  @Override
  protected void onPostExecute(JsIntercepter.OnlineJsConfig result) {
    applyConfig(result);
  }

  protected JsIntercepter.OnlineJsConfig fetchConfig(Void... params) {
    try {
      // The request carries the locally saved config version.
      JsIntercepter.H5ControlRequest request = intercepter.new H5ControlRequest(context).setVersion(WebCacheUtils.getJsConfigVersion(context));
      
      PhoenixHttpClient client = new PhoenixHttpClient();
      HttpResponse response = client.execute(request.build());
      String responseData = new GZipHttpResponseProcessor().process(response);

      return WebCacheUtils.getGson().fromJson(responseData, JsIntercepter.OnlineJsConfig.class);
    } catch (HttpException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    
    // Reached only after an HttpException or IOException; printing the stack trace is the only
    // handling.
    return null;
  }

  protected void applyConfig(JsIntercepter.OnlineJsConfig config) {
    // Does nothing when the config is null or its hack text is empty.
    if (config != null && !TextUtils.isEmpty(config.hack)) {
      // Saved before parsing, so the stored config changes even if reading it below fails.
      WebCacheUtils.saveJsConfig(context, config.hack, config.version);

      BufferedReader reader = null;
      try {
        // The hack text is turned into bytes with the platform default charset and read back line
        // by line.
        reader = new BufferedReader(new InputStreamReader(
            new ByteArrayInputStream(config.hack.getBytes())));
        synchronized (this) {
          JsIntercepter.readConfig(intercepter, reader);
        }
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        // The reader is closed whether or not reading succeeded.
        if (reader != null) {
          try {
            reader.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

}
