/*
 * Holds one remote user data entry, made of a key, a timestamp and metadata kept as raw JSON text,
 * and converts it to and from JSON by hand. Entries are read either from a JSON string with Gson
 * or from an already parsed map, and fromJSONCollection applies the map form to a list. Writing
 * goes through toJSON for one entry and through toJSONCollection for an object keyed by each
 * entry's key.
 */
package com.ralvavan.dp.connection.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Contains data for user step AND favorite
 */
public class RemoteUserDataInfo {

    /**
     * Represent the different type of user data
     */
    @SuppressFBWarnings("RI_REDUNDANT_INTERFACES")
    public enum Types implements Serializable  {

        /**
         * Each constant carries the name returned by getCCKey, e.g. READING_HISTORY gives
         * "ReadingHistory".
         */
        READING_HISTORY("ReadingHistory"),
        FAVORITE_TITLE("FavoriteTitle");

        static final long serialVersionUID = 1l;

        private String _key;

        Types(String key) {
            _key = key;
        }

        public String getCCKey() {
            return _key;
        }
    }

    protected String _key;
    protected String _metaData;
    protected long _timestamp;

    public RemoteUserDataInfo() {
    }

    public RemoteUserDataInfo(String key, String metaData, long timestamp) {
        _key = key;
        _metaData = metaData;
        _timestamp = timestamp;
    }

    /**
     * Constructs a RemoteUserDataInfo from the JSON String
     *
     * @throws ParseException
     */
    public static RemoteUserDataInfo fromJSON(@NonNull final String jsonRequest) throws ParseException {

        JsonParser parser = new JsonParser();
        // Throws if the text is not a JSON object.
        final JsonObject parsed = parser.parse(jsonRequest).getAsJsonObject();
        // Returns an anonymous subclass filled in by an instance initializer. The fields key,
        // timestamp and metadata must all be present, and metadata must be a JSON object, which is
        // stored as its serialized text.
        return new RemoteUserDataInfo() {
            {
                setKey(parsed.get("key").getAsString());
                setTimestamp(parsed.get("timestamp").getAsLong());
                setMetaData(parsed.get("metadata").getAsJsonObject().toString());
            }
        };
    }

    /**
     * Constructs a RemoteUserDataInfo from a {@link Map}
     *
     * @throws ParseException
     */
    public static RemoteUserDataInfo fromJSON(@NonNull final Map<String, Object> data) throws ParseException {
        return new RemoteUserDataInfo() {
            {
                setKey((String) data.get("key"));
                // Here timestamp must be a String holding a whole number, so "1700" gives 1700. A
                // Long value fails the cast, and a missing value fails the parse.
                setTimestamp(Long.parseLong((String) data.get("timestamp")));
                // metadata must be a String here, not a nested map.
                setMetaData((String) data.get("metadata"));
            }
        };
    }

    public static void fromJSONCollection(@NonNull Collection<RemoteUserDataInfo> result, @NonNull List<Map<String, Object>> collection) throws ParseException {
        // Entries are appended to result in list order; if one fails, the entries already
        // converted stay in result.
        for (Map<String, Object> map : collection) {
            result.add(RemoteUserDataInfo.fromJSON(map));
        }
    }

    public static void toJSON(@NonNull StringBuilder result, @NonNull RemoteUserDataInfo singleUserData) throws UnsupportedEncodingException {

        // For key "k", timestamp 5 and no metadata, the output is
        // {"key":"k","timestamp":5,"metadata":{}}.
        result.append("{");
        result.append("\"key\":");
        // The key is written without escaping, so it must not contain quotes or backslashes if the
        // output is to stay valid JSON.
        result.append("\"").append(singleUserData._key).append("\"");
        result.append(",");
        result.append("\"timestamp\":").append(singleUserData._timestamp);
        result.append(",");
        result.append("\"metadata\":");
        if (TextUtils.isEmpty(singleUserData._metaData)) {
            result.append("{}");
        } else {
            // Metadata is inserted verbatim and must already be valid JSON.
            result.append(singleUserData._metaData);//Already contructed json
        }
        result.append("}");
    }

    public static String toJSONCollection(Collection<RemoteUserDataInfo> userDatas) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        result.append("{");
        // Each entry becomes "key": followed by its object and a comma; two entries with the same
        // key produce a repeated name.
        for (RemoteUserDataInfo singleUserData : userDatas) {
            result.append("\"");
            result.append(singleUserData._key);
            result.append("\":");
            RemoteUserDataInfo.toJSON(result, singleUserData);
            result.append(",");
        }
        // Remove the trailing comma
        if (!userDatas.isEmpty()) {
            // Drops the last comma, so entries a and b give {"a":{...},"b":{...}}; an empty
            // collection gives {}.
            result.setLength(result.length() - 1);
        }
        result.append("}");
        return result.toString();
    }

    public String getKey() {
        return _key;
    }

    public void setKey(String key) {
        _key = key;
    }

    public long getTimestamp() {
        return _timestamp;
    }

    public void setTimestamp(long timestamp) {
        _timestamp = timestamp;
    }

    public String getMetaData() {
        return _metaData;
    }

    public void setMetaData(String metaData) {
        _metaData = metaData;
    }

    @Override
    public String toString() {
        return "RemoteUserDataInfo[key=" + _key + ", timestamp=" + _timestamp + "]";
    }
}
