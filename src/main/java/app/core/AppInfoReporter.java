package app.core;

import android.os.Build;

import com.brarofen.rpc.http.request.AbstractHttpRequestBuilder;

import java.util.Locale;

/**
 * Adds the device the app runs on to a request's parameters: model, system version and language.
 */
public class AppInfoReporter {
  private AppInfoReporter() {
  }

  public static void addAppInfo(AbstractHttpRequestBuilder.Params params) {
    params.put("model", String.valueOf(Build.MODEL));
    params.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
    params.put("locale", Locale.getDefault().toString());
  }
}
