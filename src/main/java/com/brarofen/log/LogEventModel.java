/*
 * Holds one log event: its name, parameter map, timestamp and priority, all in final fields. The
 * constructor is package-private, so only code in com.brarofen.log creates events. It stores the
 * map reference as given.
 */
package com.brarofen.log;

import java.util.Map;

public class LogEventModel {

  public static enum Priority {
    /**
     * REAL_TIME has level 100 and NORMAL has level 0, so REAL_TIME ranks higher when levels are
     * compared.
     */
    NORMAL(0), REAL_TIME(100);

    private int level;

    Priority(int level) {
      this.level = level;
    }

    public int getLevel() {
      return level;
    }
  };

  public final String eventName;

  public final Map<String, String> params;

  public final long timestamp;
  
  public final Priority priority;
  
  LogEventModel(String eventName, Map<String, String> params, long timestamp, Priority priority) {
    this.eventName = eventName;
    this.params = params;
    this.timestamp = timestamp;
    this.priority = priority;
  };
}
