package app.core;

import com.brarofen.log.LogReporter;
import com.brarofen.log.LogReporterFactory;

import java.util.Map;

/**
 * Sends category/action/label events through the app's log reporter.
 */
public class EventLogger {

  public void onEvent(String category, String action, String label, Map<String, String> params) {
    LogReporter reporter = LogReporterFactory.getLogReporter();
    if (reporter != null) {
      reporter.onEvent(category, action, label, params);
    }
  }
}
