package app.core;

import android.content.Context;

import com.brarofen.logv3.model.packages.CommonPackage;
import com.brarofen.logv3.model.packages.DevicePackage;

/**
 * Builds the packages every v3 event carries.
 */
public interface LogPackageProvider {

  /**
   * The parts that do not change while the app runs.
   */
  CommonPackage buildCommonPackage(Context context);

  /**
   * A copy of the given package with the parts that change (network, time) filled in now.
   */
  CommonPackage fillCommonPackage(Context context, CommonPackage commonPackage);

  DevicePackage createDevicePackage(Context context);
}
