/*
 * Decides whether a LogEvent passes and reshapes its JSON payload. Tag requirements and JSON
 * filters are gathered in LogFilterBuilder, and build creates the JsonTransform and hands both to
 * the filter. process first checks the tags, returning null to drop the event, then runs the
 * transform on the event's JSON.
 */
package com.ralvavan.framework.event;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class LogFilter {

    public static class LogFilterBuilder {

        private final List<Set<String>> _tagFilters = new ArrayList<>();
        private JsonTransform _jsonTransform;
        private final JsonTransform.JsonTransformBuilder _jsonTransformBuilder = new JsonTransform.JsonTransformBuilder();

        public LogFilterBuilder() {
        }

        public void clear() {
            _tagFilters.clear();
            _jsonTransformBuilder.clear();
            _jsonTransform = null;
        }

        public LogFilterBuilder apply(@NonNull JsonTransform.Filter aFilter) {
            _jsonTransformBuilder.addTransform(aFilter);
            return this;
        }

        public LogFilterBuilder onTags(@NonNull String... aTags) {
            // Each call adds one alternative: all of its tags must be present, and any one
            // alternative is enough.
            _tagFilters.add(new TreeSet<>(Arrays.asList(aTags)));
            return this;
        }

        public LogFilter build() {
            // build always creates the transform, so a built filter never holds a null one, even
            // after clear.
            _jsonTransform = _jsonTransformBuilder.build();
            return new LogFilter(this);
        }
    }

    private final List<Set<String>> _tagFilters = new ArrayList<>();
    private JsonTransform _jsonTransform;

    private LogFilter(LogFilterBuilder aBuilder) {
        _tagFilters.addAll(aBuilder._tagFilters);
        _jsonTransform = aBuilder._jsonTransform;
    }

    private boolean isProcessed(LogEvent aEvent) {
        // Events pass when no tag sets were given or when the event itself has no tags.
        if (_tagFilters.isEmpty() || aEvent.getTags().isEmpty()) {
            return true;
        }
        boolean tagHasBeenFound = false;

        for (Set<String> tags : _tagFilters) {
            // For alternatives {a,b} and {c}, an event tagged {a,c} passes through {c}, while one
            // tagged {a} fails both.
            tagHasBeenFound = aEvent.getTags().containsAll(tags);
            if (tagHasBeenFound) {
                break;
            }
        }
        return tagHasBeenFound;
    }

    public LogEvent process(LogEvent aEvent) {
        if (isProcessed(aEvent)) {

            Set<String> tags = aEvent.getTags();
            String json = aEvent.getJson();
            if (!TextUtils.isEmpty(json)) {
                String jsonProcessed = _jsonTransform.process(json, tags);
                // A new event is built only when the transform changed the text; otherwise the
                // same instance is returned.
                if (!jsonProcessed.equals(aEvent.getJson())) {
                    aEvent = new LogEvent.LogEventBuilder(aEvent).data(jsonProcessed).build();
                }
            }
        } else {
            // A null result tells the caller the event was filtered out.
            aEvent = null;
        }
        return aEvent;
    }


}
