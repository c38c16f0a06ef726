package com.brarofen.musicx.service.background;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import app.core.BackgroundHost;
import app.core.ReceiverLifecycle;

/** A runner is registered with its host service on CREATE and unregistered on DESTROY. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseBackgroundServiceTest {

  static final List<String> calls = new ArrayList<String>();
  static Scheduler scheduler;

  static class Runner implements ReceiverLifecycle {
    @Override
    public void register(BackgroundHost host) {
      calls.add("register");
    }

    @Override
    public void unregister(BackgroundHost host) {
      calls.add("unregister");
    }

    @Override
    public void onReceive(BackgroundHost host, Intent broadcast) {
    }
  }

  static class Scheduler extends BaseBackgroundScheduler {
    Scheduler(Context context) {
      super(context);
    }

    @Override
    public Class<?> findRunnerClass(String token) {
      return HostService.class;
    }

    @Override
    public ReceiverLifecycle loadRunner(String token) {
      return new Runner();
    }
  }

  public static class HostService extends BaseBackgroundService {
    @Override
    protected BaseBackgroundScheduler createScheduler() {
      return scheduler;
    }
  }

  @Test
  public void createRegistersTheRunnerAndDestroyUnregistersIt() {
    Application app = RuntimeEnvironment.getApplication();
    scheduler = new Scheduler(app);
    scheduler.createRunner("runner");
    Intent create = shadowOf(app).getNextStartedService();
    ServiceController<HostService> service =
        Robolectric.buildService(HostService.class, create).create().startCommand(0, 1);
    assertEquals("[register]", calls.toString());

    scheduler.destroyRunnerHost("runner");
    service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
    assertEquals("[register, unregister]", calls.toString());
    assertEquals("DESTROY_HOST", shadowOf(app).getNextStartedService().getAction());
  }
}
