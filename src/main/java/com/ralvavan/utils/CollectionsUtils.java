package com.ralvavan.utils;

import androidx.annotation.Nullable;

import java.util.Map;

public final class CollectionsUtils {

    private CollectionsUtils() {
    }

    /**
     * @return the value under the key when it is a String, else the fallback.
     */
    @Nullable
    public static String optStringFromMap(@Nullable Map<String, Object> aMap, String aKey, @Nullable String aFallback) {
        // A null map and a missing key both give the fallback. So does a value of another type:
        // {"n": 5} gives the fallback for "n", with no conversion.
        Object value = aMap != null ? aMap.get(aKey) : null;
        return value instanceof String ? (String) value : aFallback;
    }
}
