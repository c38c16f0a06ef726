/*
 * Base for event-parameter providers bound to a fixed, non-empty set of log events; subclasses
 * supply buildParams and call register to subscribe to EventRegistry.
 */
package app.core;

import com.brarofen.download.logging.LogEvent;

/**
 * 处理通用事件日志的基类
 */
public abstract class LoggedEventBase implements EventParamsProvider {

    private final LogEvent[] events;

    public LoggedEventBase(LogEvent... events) {
        // Null or zero events fail at construction; the varargs array is kept as passed, without a
        // copy.
        if (events == null || events.length == 0) {
            throw new IllegalArgumentException("You must care at least one event!");
        }

        this.events = events;
    }

    public void register() {
        EventRegistry.getInstance().addListener(this, events);
    }
}
