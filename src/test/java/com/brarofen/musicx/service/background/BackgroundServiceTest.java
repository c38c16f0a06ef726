package com.brarofen.musicx.service.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brarofen.musicx.receiver.HeadsetReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import app.core.SchedulerFactory;

/** The "headset_plug" runner lives in the background service while it is on. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {

  @Test
  public void headsetRunnerRegistersItsReceiverInTheServiceAndUnregistersWhenStopped() {
    Application app = RuntimeEnvironment.getApplication();
    BaseBackgroundScheduler scheduler = SchedulerFactory.getScheduler();
    assertSame(scheduler, SchedulerFactory.createScheduler());

    scheduler.createRunner("headset_plug");
    Intent create = shadowOf(app).getNextStartedService();
    assertEquals("CREATE", create.getAction());
    ServiceController<BackgroundService> service =
        Robolectric.buildService(BackgroundService.class, create).create().startCommand(0, 1);
    assertTrue(hasHeadsetReceiver(app));

    scheduler.destroyRunnerHost("headset_plug");
    Intent destroy = shadowOf(app).getNextStartedService();
    assertEquals("DESTROY", destroy.getAction());
    service.withIntent(destroy).startCommand(0, 2);
    assertFalse(hasHeadsetReceiver(app));
    Intent destroyHost = shadowOf(app).getNextStartedService();
    assertEquals("DESTROY_HOST", destroyHost.getAction());
    // The host stops for good: its onDestroy starts no service again.
    service.withIntent(destroyHost).startCommand(0, 3).destroy();
    assertNull(shadowOf(app).getNextStartedService());
  }

  private static boolean hasHeadsetReceiver(Application app) {
    for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
      if (wrapper.getBroadcastReceiver() instanceof HeadsetReceiver) {
        return true;
      }
    }
    return false;
  }
}
