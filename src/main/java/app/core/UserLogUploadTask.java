package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.brarofen.base.services.AlarmService;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.http.request.UploadUserLogRequestBuilder;
import com.brarofen.musicx.model.UserLocationInfo;
import com.brarofen.udid.UDIDUtil;

import java.util.concurrent.ExecutionException;

public class UserLogUploadTask extends PeriodicTask {

  private static final String TAG = UserLogUploadTask.class.getSimpleName();
  String uploadLog;

  @Override
  protected String getTag() {
    return TAG;
  }

  @Override
  protected long getInterval() {
    // 1680000 ms, which is 28 minutes between checks.
    return 1680000L;
  }

  @Override
  protected boolean onCheck(Context context) {
    uploadLog = AppSettings.CheckerPrefs.getUserLocInfo();

    // Upload only once at least 48 log lines have accumulated.
    if (TextUtils.isEmpty(uploadLog) || countChar(uploadLog, '\n') + 1 < 48) {
      return true;
    }

    if (NetworkUtil.isWifiConnected(context)) {
      // Skipped without Wi-Fi; the pending log stays and is retried next period.
      upload(uploadLog);
    }

    return false;
  }

  @Override
  protected void onExecute(Context context, AlarmService.Callback callback) {
    OksApp.getHandler().post(new UserLogUploadRunnable(this, callback, context));
  }

  static void upload(String uploadLog) {
    StringBuilder builder = new StringBuilder();
    // Newline-separated entries become a bracketed comma list, so "a\nb" becomes "[a,b]".
    builder.append("[").append(uploadLog.replaceAll("\n", ",")).append("]");

    boolean uploaded = true;
    UploadUserLogDelegate delegate;
    try {
      delegate = new UploadUserLogDelegate(builder.toString(),
          UploadUserLogRequestBuilder.Type.POSITION);
      uploaded = Boolean.TRUE.equals(OksApp.getDataCache().execute(delegate));

      if (!uploaded) {
        throw new ExecutionException(new RuntimeException("upload failed"));
      } else {
        // The pending log is cleared only after a confirmed upload, so failed uploads are kept for
        // a later attempt.
        AppSettings.CheckerPrefs.setUserLocInfo(null);
      }

    } catch (ExecutionException e) {
      e.printStackTrace();
    }

  }

  /**
   * Appends one location, with the device's network state, as a JSON line to the pending log.
   */
  public static synchronized void recordLocation(String coordinateType, double latitude,
      double longitude) {
    Context context = OksApp.getContext();
    UserLocationInfo info = new UserLocationInfo();
    info.timestamp = System.currentTimeMillis();
    info.coordinateType = coordinateType;
    info.latitude = latitude;
    info.longitude = longitude;
    info.ssid = SystemUtil.getWifiSSID(context);
    info.bluetooth = SystemUtil.isBluetoothAudioConnected(context);
    info.net = NetworkUtil.getNetworkTypeName(context);
    info.udid = UDIDUtil.getUDID(context);
    String line = GsonHolder.getGson().toJson(info);
    String pending = AppSettings.CheckerPrefs.getUserLocInfo();
    AppSettings.CheckerPrefs.setUserLocInfo(TextUtils.isEmpty(pending) ? line : pending + "\n" + line);
  }

  private static int countChar(String source, char target) {
    int count = 0;

    for (int i = 0; i < source.length(); i++) {
      if (source.charAt(i) == target) {
        count++;
      }
    }

    return count;
  }

}
