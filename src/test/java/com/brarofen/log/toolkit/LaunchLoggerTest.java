package com.brarofen.log.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brarofen.log.toolkit.model.LaunchPackage;
import com.brarofen.log.toolkit.model.LaunchSourcePackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The lifecycle gives a foreground launch with its source, and a background one after the user left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LaunchLoggerTest {

  @Test
  public void foregroundThenBackgroundLaunch() {
    final List<LaunchPackage> sent = new ArrayList<LaunchPackage>();
    LaunchLogger logger = new LaunchLogger("Launch", new LaunchLogger.LaunchSourceDelegate() {
      @Override
      public LaunchSourcePackage buildLaunchSource(Activity activity, Intent intent) {
        return new LaunchSourcePackage.Builder().launch_source(intent.getAction()).build();
      }

      @Override
      public void sendLaunchLog(LaunchPackage launchPackage) {
        sent.add(launchPackage);
      }
    });
    Intent main = new Intent(Intent.ACTION_MAIN);
    logger.dispatchResult(null, main, null);
    logger.dispatchResult(null, main, new Bundle());
    logger.dispatchNew(null, main);
    logger.dispatchResume(null);
    logger.dispatchNew(null, main);

    assertEquals(2, sent.size());
    assertEquals("foreground", sent.get(0).reason);
    assertEquals(Intent.ACTION_MAIN, sent.get(0).sourcePackage.launch_source);
    assertEquals("background", sent.get(1).reason);
    assertNull(sent.get(1).sourcePackage);
  }
}
