package app.core;

import android.content.Context;
import android.content.Intent;

import com.brarofen.base.utils.ShortcutUtils;
import com.brarofen.base.utils.ThreadPool;
import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.OksActivity;

/**
 * The three steps of StartupTasks, in the order they run.
 */
final class InitTasks {

  /**
   * Settings and the device id, which everything after reads.
   */
  static class EarlyTask implements Runnable {
    @Override
    public void run() {
      AppSettings.init();
      new UdidInitThread(OksApp.getContext(), null).start();
    }
  }

  /**
   * Reloads the unfinished downloads and follows the liked songs.
   */
  static class MiddleTask implements Runnable {
    @Override
    public void run() {
      OksApp.getDownloadManager().init();
      new SongCacheBinder().execute();
    }
  }

  /**
   * The home-screen shortcut, once, and the launch date.
   */
  static class LateTask implements Runnable {
    @Override
    public void run() {
      Context context = OksApp.getContext();
      if (!AppSettings.FeatureSwitch.isShortcutCreated()) {
        Intent intent = new Intent(context, OksActivity.class).setAction(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER);
        ThreadPool.execute(new ShortcutAddTask(context, context.getString(R.string.app_name),
            R.drawable.ic_launcher, intent, new ShortcutUtils.ActionListener() {
              @Override
              public void onSuccess() {
                AppSettings.FeatureSwitch.setShortcutCreated(true);
              }
            }), ThreadPool.Priority.LOW);
      }
      AppSettings.LaunchPrefs.setLastLaunchDate(System.currentTimeMillis());
    }
  }
}
