package com.ralvavan.analyticsmanagerlibrary;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An analytics event: string properties, the known ones keyed by their {@link AnalyticsPropertyKeys}
 * name.
 */
public class DefaultAnalyticsEvent {

    public enum AnalyticsPropertyKeys {
        USER_ID,
        ACTION,
        VIEW_NAME
    }

    /**
     * Insertion order is kept. Setting a key again replaces its value but keeps its place.
     */
    private final Map<String, String> _properties = new LinkedHashMap<>();

    /**
     * @return the live properties, in the order they were put
     */
    public Map<String, String> getProperties() {
        return _properties;
    }

    /**
     * Null when the property is not set.
     */
    public String getProperty(String name) {
        return _properties.get(name);
    }

    public String getProperty(AnalyticsPropertyKeys key) {
        return getProperty(key.name());
    }

    /**
     * Returns this, so calls can be chained.
     */
    public DefaultAnalyticsEvent setProperty(AnalyticsPropertyKeys key, String value) {
        _properties.put(key.name(), value);
        return this;
    }
}
