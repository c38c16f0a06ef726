package app.core;

import com.brarofen.log.LogReporter;
import com.brarofen.tools.track.DurationTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks start-up and first-show durations and reports each finished one as a "ui" performance
 * event: label the action, params id, phase and duration in ms.
 */
public class DurationReporter extends DurationTracker {

  private final RpcClientFactory clientFactory;

  public DurationReporter(RpcClientFactory clientFactory) {
    this.clientFactory = clientFactory;
  }

  @Override
  protected void onTracked(TrackKey key, Phase phase, long durationMs) {
    LogReporter reporter = clientFactory.getLogReporter();
    if (reporter == null) {
      return;
    }
    Map<String, String> params = new HashMap<String, String>();
    params.put("id", String.valueOf(key.id));
    params.put("phase", phase.name().toLowerCase());
    params.put("duration", String.valueOf(durationMs));
    reporter.onEvent("ui", "performance", key.action.name().toLowerCase(), params);
  }
}
