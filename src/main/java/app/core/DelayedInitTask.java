package app.core;

import android.app.AlarmManager;
import android.content.Context;

import com.brarofen.base.services.AlarmService;
import com.brarofen.musicx.tools.selfupgrade.SelfUpgradeUtils;

/**
 * Runs on the main thread two seconds after start: arms the periodic jobs and the daily upgrade
 * check, and starts the headset runner when its setting is on.
 */
class DelayedInitTask implements Runnable {

  private final MusicxApplication application;

  DelayedInitTask(MusicxApplication application) {
    this.application = application;
  }

  @Override
  public void run() {
    Context context = application.getContext();
    AlarmService.registerChecker(new TagsManager());
    AlarmService.registerChecker(new DailyTaskAlarm());
    AlarmService.registerChecker(new SyncCheckScheduler());
    AlarmService.registerChecker(new UpdateChecker());
    AlarmService.startAlarm(context, AlarmManager.INTERVAL_FIFTEEN_MINUTES);
    SelfUpgradeUtils.scheduleDailyCheck(context);
    if (AppSettings.FeatureSwitch2.isAutoPlayEnabled()) {
      SchedulerFactory.getScheduler().createRunner("headset_plug");
    }
  }
}
