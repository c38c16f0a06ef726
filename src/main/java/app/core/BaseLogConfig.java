package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.brarofen.logv3.model.packages.ClientPackage;
import com.brarofen.logv3.model.packages.CommonPackage;
import com.brarofen.logv3.model.packages.DevicePackage;
import com.brarofen.logv3.model.packages.LaunchSourcePackage;

/**
 * The app's side of the v3 log: who the user and the client are, and where a launch came from.
 */
public abstract class BaseLogConfig implements LogPackageProvider {

  protected abstract String getUdid();

  protected abstract ClientPackage.Product getProduct();

  protected abstract String getVersionName();

  protected abstract String getChannel();

  protected abstract String getUserId();

  public abstract String getAppKey();

  public abstract LaunchSourcePackage getLaunchSource(Intent intent);

  @Override
  public CommonPackage buildCommonPackage(Context context) {
    ClientPackage client = new ClientPackage.Builder().product(getProduct())
        .version_name(getVersionName()).channel(getChannel()).app_key(getAppKey()).build();
    return new CommonPackage.Builder().udid(getUdid()).user_id(getUserId())
        .device_package(createDevicePackage(context)).client_package(client).build();
  }

  @Override
  public CommonPackage fillCommonPackage(Context context, CommonPackage commonPackage) {
    if (commonPackage == null) {
      commonPackage = buildCommonPackage(context);
    }
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
    String network = info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    return new CommonPackage.Builder(commonPackage).network(network)
        .time(System.currentTimeMillis()).build();
  }

  @Override
  public DevicePackage createDevicePackage(Context context) {
    return new DevicePackage.Builder().model(Build.MODEL).brand(Build.BRAND)
        .os_version(Build.VERSION.RELEASE).sdk_int(Build.VERSION.SDK_INT).build();
  }
}
