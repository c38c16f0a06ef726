/*
 * Supplies the string key-value parameters to attach to a given log event within a LogSession.
 */
package app.core;

import com.brarofen.download.logging.LogEvent;

import java.util.Map;

public interface EventParamsProvider {
    Map<String, String> buildParams(LogEvent eventName, LogSession session);
}
