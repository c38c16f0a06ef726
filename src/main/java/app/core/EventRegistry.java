/*
 * Collects string parameters for a log event and passes them to a reporter. Callers register
 * providers for particular events on the process-wide singleton. logEvent starts from the
 * session's id and headers, merges in each live provider's map, and then dispatch sends the map to
 * the reporter set with setReporter, or else to the one LogReporterFactory returns. Providers are
 * held weakly, so registering one does not keep it alive.
 */
package app.core;

import android.content.Context;
import android.util.SparseArray;

import com.brarofen.download.logging.LogEvent;
import com.brarofen.log.LogReporter;
import com.brarofen.log.LogReporterFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EventRegistry {

  private static EventRegistry instance;
  /**
   * This is static and shared; when it is non-null, dispatch uses it in place of the factory's
   * reporter.
   */
  private static LogReporter reporter;
  /**
   * Keyed by the event's ordinal. WeakReference compares by identity, so registering one listener
   * twice for an event stores two entries, and that listener is asked twice.
   */
  private final SparseArray<Set<WeakReference<EventParamsProvider>>> listenersByEvent = new SparseArray<Set<WeakReference<EventParamsProvider>>>();
  
  private EventRegistry() {
  }
  
  public static synchronized void setReporter(LogReporter r) {
    EventRegistry.reporter = r;
  }
  
  public static synchronized EventRegistry getInstance() {
    if (instance == null) {
      instance = new EventRegistry();
    }
    return instance;
  }

  public synchronized void addListener(EventParamsProvider listener, LogEvent...events) {
    if (events == null) {
      return;
    }
    for (LogEvent event : events) {
      Set<WeakReference<EventParamsProvider>> set = listenersByEvent.get(event.ordinal());
      if (set == null) {
        set = new HashSet<WeakReference<EventParamsProvider>>();
        listenersByEvent.put(event.ordinal(), set);
      }
      set.add(new WeakReference<EventParamsProvider>(listener));
    }
  }

  public synchronized void logEvent(Context context, LogEvent event, LogSession session) {
    Map<String, String> params = new HashMap<String, String>();
    if (session != null) {
      params.put("id", String.valueOf(session.getTimestamp()));
      Map<String, String> headers = session.getHeaders();
      if (headers != null) {
        mergeParams(params, headers);
        // Header values replace the "id" entry if they share its key. Provider maps are added
        // later and overwrite both, and among providers the HashSet's iteration order decides
        // which value wins a shared key.
        params.putAll(headers);
      }
    }
    Set<WeakReference<EventParamsProvider>> set = listenersByEvent.get(event.ordinal());
    if (set != null) {
      Iterator<WeakReference<EventParamsProvider>> it = set.iterator();
      while (it.hasNext()) {
        EventParamsProvider provider = it.next().get();
        if (provider == null) {
          // Providers that have been collected are dropped here, so stale entries go away only
          // when their event is logged.
          it.remove();
        } else {
          Map<String, String> providerParams = provider.buildParams(event, session);
          if (providerParams != null) {
            mergeParams(params, providerParams);
            params.putAll(providerParams);
          }
        }
      }
    }
    
    dispatch(event.getEvent(), params);
  }

  private static void mergeParams(Map<String, String> params, Map<String, String> added) {
    for (String key : added.keySet()) {
      if (params.containsKey(key)) {
      }
    }
  }
  
  private synchronized void dispatch(String event, Map<String, String> params) {
    if (reporter != null) {
      reporter.onEvent(event, params);
      return;
    }
    
    LogReporter reporter = LogReporterFactory.getLogReporter();
    if (reporter != null) {
      reporter.onEvent(event, params);
    }
  }
  
}
