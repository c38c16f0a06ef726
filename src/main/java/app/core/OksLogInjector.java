/*
 * Forwards plugin log calls to the app's log reporter: plain events go through onEvent, while page
 * events use onEventSync with REAL_TIME priority.
 */
package app.core;

import com.brarofen.log.LogEventModel;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.plugin.walkman.client.LogInjector;

import java.util.Map;

public class OksLogInjector extends LogInjector {

	@Override
	public void logEvent(String page, String module, String category, Map<String, String> extras) {
		OksApp.getLogManager().getLogReporter().onEvent(page, module, category, extras);
	}

	@Override
	public void logPageEvent(String page, Map<String, String> params) {
		OksApp.getLogManager().getLogReporter().onEventSync(page, params, LogEventModel.Priority.REAL_TIME);
	}

}
