package com.ralvavan.dp.kioskkit.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Base of the catalogue's entities (titles, issues, categories, products): built from the
 * backend's map of the entity, equal when of the same class with the same id.
 */
public abstract class CatalogueEntity {

    /**
     * Null when the map has no "id".
     */
    protected final String _id;

    protected CatalogueEntity(@NonNull Map<String, Object> map) {
        _id = text(map, "id");
    }

    public String getId() {
        return _id;
    }

    /** @return the value as text, or null. */
    @Nullable
    protected static String text(Map<String, Object> map, String key) {
        Object value = map.get(key);
        // Non-text values become their toString: a Double 12.0 gives "12.0", not "12".
        return value == null ? null : value.toString();
    }

    /** @return the date from its milliseconds, or null. */
    @Nullable
    protected static Date date(Map<String, Object> map, String key) {
        Object value = map.get(key);
        // A value that is not a Number (a date string, for instance) gives null. longValue drops
        // any fraction.
        return value instanceof Number ? new Date(((Number) value).longValue()) : null;
    }

    /** @return the list's values as text (an empty list when absent). */
    @NonNull
    protected static List<String> texts(Map<String, Object> map, String key) {
        List<String> texts = new ArrayList<>();
        if (map.get(key) instanceof List) {
            for (Object value : (List<?>) map.get(key)) {
                // Null elements become "null". A value that is not a list gives an empty list.
                texts.add(String.valueOf(value));
            }
        }
        return texts;
    }

    @Override
    public boolean equals(Object o) {
        // getClass must match, so a Title and an Issue with the same id differ. String.valueOf
        // makes two null ids equal.
        return o != null && o.getClass() == getClass() && String.valueOf(_id).equals(String.valueOf(((CatalogueEntity) o)._id));
    }

    @Override
    public int hashCode() {
        // Agrees with equals: every entity with a null id hashes as "null".
        return String.valueOf(_id).hashCode();
    }
}
