/*
 * Adapts LoggerInterface calls into LogEvents that are built and posted. Each priority is
 * translated to a coarser event level, and the caller's class name becomes the event's tag.
 */
package com.ralvavan.framework.event;

import androidx.annotation.NonNull;

import com.ralvavan.utils.LoggerInterface;

import java.util.HashMap;
import java.util.Map;

public class BusEventLoggerImpl implements LoggerInterface {

    /**
     * FATAL and ERROR both become ERROR, while TRACE and DEBUG are folded into INFO.
     */
    private Map<Priority, LogEvent.Level> _mapLevel = new HashMap<Priority, LogEvent.Level>() {{
        put(Priority.FATAL, LogEvent.Level.ERROR);
        put(Priority.ERROR, LogEvent.Level.ERROR);
        put(Priority.WARN, LogEvent.Level.WARN);
        put(Priority.INFO, LogEvent.Level.INFO);
        put(Priority.TRACE, LogEvent.Level.INFO);
        put(Priority.DEBUG, LogEvent.Level.INFO);
    }};

    @Override
    public void log(Priority aPriority, String aClassName, String aMessage) {
        LogEvent.Level level = mapPriority(aPriority);

        LogEvent event = new LogEvent.LogEventBuilder(level)
                .message(aMessage)
                .addTag(aClassName)
                .build();

        event.post();
    }

    @NonNull
    private LogEvent.Level mapPriority(Priority aPriority) {
        LogEvent.Level level = _mapLevel.get(aPriority);
        // A priority absent from the map, including null, yields NONE instead of null, which keeps
        // the @NonNull contract.
        return (level == null) ? LogEvent.Level.NONE : level;
    }

    @Override
    public void log(Priority aPriority, String aClassName, String aMessage, Throwable aThrowable) {
        LogEvent.Level level = mapPriority(aPriority);

        LogEvent event = new LogEvent.LogEventBuilder(level)
                .message(aMessage)
                .addTag(aClassName)
                .throwable(aThrowable)
                .build();

        event.post();
    }
}
