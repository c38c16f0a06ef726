/*
 * Runnable that, when run, stops the given Locator, first logging the timeout only when debug mode
 * is on.
 */
package app.core;

import android.util.Log;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.lbs.Locator;

/**
 * 
 * <p>
 * 超时 定位组件的超时停止任务
 * </p>
 * 
 */
public class TimeoutTask implements Runnable {

	final Locator locator;

	public TimeoutTask(Locator locator) {
		this.locator = locator;
	}

	@Override
	public void run() {
		if (GlobalConfig.isDebug())
			Log.i(Locator.getTag(), "timeout, stop");
		locator.stop();
	}
}
