package app.core;

import android.content.Context;

import com.brarofen.base.services.AlarmService;
import com.brarofen.musicx.app.OksApp;

/**
 * On each alarm check, posts a SyncTask to the app handler when the external-storage cache setting
 * is on and the last fetch time is more than 0x2bf20 ms old, then reports completion.
 */
public class SyncCheckScheduler implements AlarmService.ScheduleChecker {

	@Override
	public void scheduleCheck(Context context, AlarmService.Callback callback) {
		SyncCheckScheduler.runCheck();
		callback.onCompleted();
	}

	public static void runCheck() {
		if (!AppSettings.isUserExternalStorageForCache())
			return;
		// Runs at most once every three minutes
		if (Math.abs(System.currentTimeMillis()
				- AppSettings.DownloadSetting.getLastFetchSceneTime())
				> 0x2bf20L) {
			// The time is saved before posting, so calls made while the task is still queued do
			// not post it again.
			AppSettings.DownloadSetting.setLastFetchSceneTime(System.currentTimeMillis());
			OksApp.getHandler().post(new SyncTask());
		}
	}

	private static final String logTag = SyncCheckScheduler.class.getSimpleName();

}
