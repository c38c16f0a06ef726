package app.core;

import com.brarofen.log.LogReporter;
import com.brarofen.log.LogReporterFactory;

/**
 * Hands out the client that measured timings are sent through: the app's log reporter.
 */
public class RpcClientFactory {

  /**
   * The reporter made by the log manager, or null before it exists.
   */
  public LogReporter getLogReporter() {
    return LogReporterFactory.getLogReporter();
  }
}
