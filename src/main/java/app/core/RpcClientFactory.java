package app.core;

import com.brarofen.log.LogReporter;
import com.brarofen.musicx.app.OksApp;

/**
 * Hands out the client that measured timings are sent through: the app's log reporter.
 */
public class RpcClientFactory {

  /**
   * The reporter of the app's log manager, which is built on first use (the start-up duration
   * ends before anything else asks for it).
   */
  public LogReporter getLogReporter() {
    return OksApp.getLogManager().getLogReporter();
  }
}
