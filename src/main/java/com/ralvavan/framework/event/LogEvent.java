/*
 * A log record is built with LogEventBuilder, and build() freezes it into an immutable LogEvent.
 * post() hands the event to each Listener registered with DispatchListenersManager, or
 * writeToAndroidLog() prints it. The copying constructor of the builder lets a caller derive a
 * changed event from an existing one without touching the original.
 */
package com.ralvavan.framework.event;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.events.DispatchListenersManager;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One log record: a level, a message, tags, JSON data and a throwable. Posting it hands it to
 * every registered {@link Listener}.
 */
public final class LogEvent {

    /**
     * NONE has no Android priority of its own and is written as VERBOSE.
     */
    public enum Level {
        ERROR, WARN, INFO, NONE
    }

    /**
     * Receives the posted events.
     */
    public interface Listener {
        void onLogEvent(LogEvent aEvent);
    }

    public static class LogEventBuilder {

        private final Level _level;
        /**
         * Tags keep the order in which they were added, and a duplicate is dropped. The first tag
         * is used as the Android log tag.
         */
        private final Set<String> _tags = new LinkedHashSet<>();
        private String _message;
        private String _json;
        private Throwable _throwable;

        public LogEventBuilder(Level aLevel) {
            _level = aLevel;
        }

        /**
         * Starts from a copy of the event.
         */
        public LogEventBuilder(@NonNull LogEvent aEvent) {
            // Tags go into the builder's own set, so adding tags here leaves the source event
            // unchanged; the throwable is the same object.
            _level = aEvent._level;
            _tags.addAll(aEvent._tags);
            _message = aEvent._message;
            _json = aEvent._json;
            _throwable = aEvent._throwable;
        }

        public LogEventBuilder message(String aMessage) {
            _message = aMessage;
            return this;
        }

        public LogEventBuilder addTag(String aTag) {
            // A null tag is skipped, so the tag set never holds null.
            if (aTag != null) {
                _tags.add(aTag);
            }
            return this;
        }

        public LogEventBuilder throwable(Throwable aThrowable) {
            _throwable = aThrowable;
            return this;
        }

        public LogEventBuilder data(String aJson) {
            _json = aJson;
            return this;
        }

        public LogEvent build() {
            return new LogEvent(this);
        }
    }

    private final Level _level;
    private final Set<String> _tags;
    private final String _message;
    private final String _json;
    private final Throwable _throwable;

    private LogEvent(LogEventBuilder aBuilder) {
        _level = aBuilder._level;
        // The copy means that tags added to the builder after build() don't reach this event.
        _tags = Collections.unmodifiableSet(new LinkedHashSet<>(aBuilder._tags));
        _message = aBuilder._message;
        _json = aBuilder._json;
        _throwable = aBuilder._throwable;
    }

    public Level getLevel() {
        return _level;
    }

    @NonNull
    public Set<String> getTags() {
        return _tags;
    }

    public String getMessage() {
        return _message;
    }

    @Nullable
    public String getJson() {
        return _json;
    }

    public Throwable getThrowable() {
        return _throwable;
    }

    public void post() {
        // Runs at once on the calling thread, over the listeners in the order they were added.
        // With none registered, nothing happens.
        DispatchListenersManager.getInstance().dispatch(Listener.class, listener -> listener.onLogEvent(this));
    }

    /**
     * Writes the event to Android's log, tagged with its first tag.
     */
    public void writeToAndroidLog() {
        int priority = _level == Level.ERROR ? Log.ERROR : _level == Level.WARN ? Log.WARN
                : _level == Level.INFO ? Log.INFO : Log.VERBOSE;
        // With no tags the fixed tag "LogEvent" is used.
        String tag = _tags.isEmpty() ? "LogEvent" : _tags.iterator().next();
        StringBuilder text = new StringBuilder(_message == null ? "" : _message);
        if (_json != null) {
            text.append(' ').append(_json);
        }
        if (_throwable != null) {
            text.append('\n').append(Log.getStackTraceString(_throwable));
        }
        Log.println(priority, tag, text.toString());
    }
}
