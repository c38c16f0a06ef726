/*
 * Works out where an activity launch came from and reports each launch. A launchSource query
 * parameter on the intent's data URI takes priority. Failing that, a MAIN action gives main, and
 * anything else, including a null intent, gives unknown.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

import com.brarofen.log.toolkit.LaunchLogger;
import com.brarofen.log.toolkit.model.LaunchPackage;
import com.brarofen.log.toolkit.model.LaunchSourcePackage;
import com.brarofen.musicx.app.OksApp;

public class LaunchSourceResolver implements LaunchLogger.LaunchSourceDelegate {

  @Override
  public LaunchSourcePackage buildLaunchSource(Activity activity, Intent data){
    LaunchSourcePackage.Builder tmp = new LaunchSourcePackage.Builder();

    // If the activity was launched by some intent, check the intent for a launch source.
    if (data != null) {
      // An intent whose data carries launchSource=push resolves to push even when its action is
      // MAIN.
      String launchSourceString = getQueryLaunchSource(data);

      if (launchSourceString == null) {
        launchSourceString = mainSource(data);
      }

      // Launch source may be explicitly provided.
      if (launchSourceString != null) {
        return tmp.launch_source(launchSourceString).build();
      }
    }

    return tmp.launch_source(UNKNOWN_SOURCE).build();
  }

  private static String mainSource(Intent data) {
    if (Intent.ACTION_MAIN.equals(data.getAction())) {
      return MAIN_SOURCE;
    } else {
      return null;
    }
  }

  private static final String UNKNOWN_SOURCE = "unknown";
  private static final String MAIN_SOURCE = "main";

  private static String getQueryLaunchSource(Intent data) {
    // An intent without a data URI has no query to read, so this returns null and the MAIN check
    // runs next.
    if (data.getData() == null) {
      return null;
    }

    return data.getData().getQueryParameter("launchSource");
  }

  @Override
  public void sendLaunchLog(LaunchPackage launchPackage) {
    OksApp.getLogManager().getReporter().logLaunch(launchPackage);
    // each launch also reports the device as active
    OksApp.getLogManager().getReporter().logAppActive();
  }
}
