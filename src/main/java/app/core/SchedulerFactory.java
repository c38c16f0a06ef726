package app.core;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.service.background.BackgroundService;
import com.brarofen.musicx.service.background.BaseBackgroundScheduler;

/**
 * Hands out the one background scheduler: the runners that callers start are looked up by the
 * service with the same instance, so there must be only one.
 */
public class SchedulerFactory {

  /** Plays on headset plug while the app is in the background. */
  static final String HEADSET_PLUG = "headset_plug";

  private static BaseBackgroundScheduler scheduler;

  public static synchronized BaseBackgroundScheduler getScheduler() {
    if (scheduler == null) {
      scheduler = new RunnerScheduler();
    }
    return scheduler;
  }

  public static BaseBackgroundScheduler createScheduler() {
    return getScheduler();
  }

  /** Knows the app's runners and the service that hosts them. */
  static class RunnerScheduler extends BaseBackgroundScheduler {

    RunnerScheduler() {
      super(OksApp.getContext());
    }

    @Override
    public Class<?> findRunnerClass(String token) {
      return HEADSET_PLUG.equals(token) ? BackgroundService.class : null;
    }

    @Override
    public ReceiverLifecycle loadRunner(String token) {
      return HEADSET_PLUG.equals(token) ? new HeadsetReceiverManager(getContext()) : null;
    }
  }
}
