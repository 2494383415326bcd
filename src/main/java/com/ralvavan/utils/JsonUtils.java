/*
 * Converts JSON object text into plain Java maps and lists, recursing through nested objects and
 * arrays so that no org.json container is left in the result.
 */
package com.ralvavan.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Turns JSON object text into a map; nested objects become maps, arrays lists, JSON null null.
     */
    public static Map<String, Object> dictionaryWithJsonString(String aJson) throws JSONException {
        // Throws JSONException on malformed text or when the top level is not an object.
        return toMap(new JSONObject(aJson));
    }

    private static Map<String, Object> toMap(JSONObject aObject) throws JSONException {
        // A HashMap, so the key order of the JSON text is not kept.
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = aObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(aObject.get(key)));
        }
        return map;
    }

    private static Object toValue(Object aValue) throws JSONException {
        if (aValue instanceof JSONObject) {
            return toMap((JSONObject) aValue);
        }
        if (aValue instanceof JSONArray) {
            JSONArray array = (JSONArray) aValue;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // Numbers, strings and booleans pass through as org.json parsed them; JSONObject.NULL,
        // also inside arrays, becomes Java null.
        return aValue == JSONObject.NULL ? null : aValue;
    }
}
