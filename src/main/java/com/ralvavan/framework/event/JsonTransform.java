/*
 * Rewrites a JSON string by extracting values with JsonPath expressions, choosing which
 * extractions apply from the caller's tags. Filters are assembled with FilterBuilder and collected
 * by JsonTransformBuilder, then copied into this transform's own list when it is built. process
 * keeps the last parsed document with its source text and reparses only when a different string
 * arrives.
 */
package com.ralvavan.framework.event;

import androidx.annotation.NonNull;

import com.ralvavan.utils.Logger;
import com.ralvavan.utils.LoggerInterface;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minidev.json.JSONObject;

public class JsonTransform {

    public static class JsonTransformBuilder {

        private final List<Filter> _filters = new ArrayList<>();

        public void clear() {
            _filters.clear();
        }

        public JsonTransformBuilder addTransform(@NonNull Filter aFilter) {
            _filters.add(aFilter);
            return this;
        }

        public JsonTransform build() {
            return new JsonTransform(this);
        }
    }

    public static class FilterBuilder {

        private String _jsonPath;
        private String _entryName;
        /**
         * A TreeSet keeps tags unique, so adding the same tag twice has no effect.
         */
        private TreeSet<String> _tags = new TreeSet<>();

        public FilterBuilder() {
            clear();
        }

        public void clear() {
            _tags.clear();
            _jsonPath = "";
            _entryName = "";
        }

        public FilterBuilder onTag(String tag) {
            _tags.add(tag);
            return this;
        }

        public FilterBuilder onTags(String... tags) {
            _tags.addAll(Arrays.asList(tags));
            return this;
        }

        public FilterBuilder jsonPath(String jsonPath) {
            _jsonPath = jsonPath;
            return this;
        }

        public FilterBuilder entryName(String name) {
            _entryName = name;
            return this;
        }

        public Filter build() {
            return new Filter(this);
        }
    }

    public static class Filter {

        TreeSet<String> _tags = new TreeSet<>();
        String _jsonPath;
        String _entryName;

        private Filter(FilterBuilder aBuilder) {
            // Copies the tag set, so later changes to the builder do not alter a filter that is
            // already built.
            _tags.addAll(aBuilder._tags);
            _jsonPath = aBuilder._jsonPath;
            _entryName = aBuilder._entryName;
        }
    }

    private static final String LOG_TAG = "JsonTransform";
    private final List<Filter> _filters = new ArrayList<>();

    private Object _document;

    private String _json;

    private JsonTransform(JsonTransformBuilder aBuilder) {
        // Copied once, so clearing the builder afterwards leaves this transform's filters intact.
        _filters.addAll(aBuilder._filters);
    }

    public String process(@NonNull String aJson, @NonNull Set<String> aTags) {

        try {
            // Parsing is skipped when the same JSON text is passed in two calls in a row.
            if (_json == null || !_json.equals(aJson)) {
                _document = Configuration.defaultConfiguration().jsonProvider().parse(aJson);
                _json = aJson;
            }
            JSONObject root = new JSONObject();
            // With no tags or no filters, the input is returned unchanged.
            if (aTags.size() > 0 && _filters.size() > 0) {
                for (Filter filter : _filters) {
                    // A filter applies only if all of its tags are present, so one with no tags
                    // matches any non-empty tag set; filter {net}, path "$.user.id", entry "uid"
                    // turns {"user":{"id":7}} tagged {net, http} into {"uid":7}.
                    if (aTags.containsAll(filter._tags)) {
                        Object object = JsonPath.read(_document, filter._jsonPath);

                        if (object != null) {
                            // Filters that share an entry name overwrite each other, and the later
                            // one in the list wins.
                            root.put(filter._entryName, object);
                        }
                    }
                }
                // If nothing was extracted, the original text is kept instead of "{}".
                if (root.size() > 0) {
                    aJson = root.toString();
                }
            }
        } catch (Exception aE) {
            // On any exception, such as a failed parse or path read, the entries gathered so far
            // are dropped and the original JSON is returned.
            Logger.getInstance().log(LoggerInterface.Priority.ERROR, LOG_TAG, "Error : ", aE);
        }
        return aJson;
    }
}
