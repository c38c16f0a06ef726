package app.core;

import java.util.Map;

/**
 * A logged session: its id/time stamp and the headers sent with its events.
 */
public interface LogSession {

  long getTimestamp();

  Map<String, String> getHeaders();
}
