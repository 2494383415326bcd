package com.ralvavan.dp.connection.request.manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.dp.connection.CCService;
import com.ralvavan.dp.connection.ConnectionManager;
import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.stitch.domain.model.info.StitchInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fetches store models (stitches) from the backend: one by key and locale, or every localized
 * version of a key. The answers are {"storeModel": model} and {"storeModels": [model, ...]}.
 */
public class StitchRequestManager extends RequestManager {

    /**
     * Field of both payloads that names the stitch asked for.
     */
    private static final String KEY = "key";

    /**
     * The context is not kept; only the connection manager is passed on.
     */
    public StitchRequestManager(@NonNull ConnectionManager connectionManager, @NonNull Context context) {
        super(connectionManager);
    }

    /**
     * @param request not used (callers pass null)
     * @param locale  the language asked for; null (or one the key lacks) gives the key's default
     */
    public void getStitch(int flags, @Nullable Object request, @NonNull String stitchKey, @Nullable Locale locale, @NonNull Callback<StitchInfo> callback) {
        Map<String, Object> payload = new HashMap<>();
        payload.put(KEY, stitchKey);
        // With no locale the field is left out altogether. Only the language goes, so
        // Locale.FRANCE and Locale.FRENCH both send "fr".
        if (locale != null) {
            payload.put("locale", locale.getLanguage());
        }
        send(CCService.STORE_MODEL_GET, payload, flags, new AnswerReader<StitchInfo>() {
            @Override
            public StitchInfo read(@NonNull JSONObject answer) throws JSONException {
                // Throws JSONException when "storeModel" is missing or not an object.
                return new StitchInfo(answer.getJSONObject("storeModel"));
            }
        }, callback);
    }

    /**
     * @param request not used (callers pass null)
     */
    public void getLocalizedStitchs(int flags, @Nullable Object request, @NonNull String stitchKey, @NonNull Callback<List<StitchInfo>> callback) {
        Map<String, Object> payload = new HashMap<>();
        payload.put(KEY, stitchKey);
        send(CCService.STORE_MODEL_LOCALES, payload, flags, new AnswerReader<List<StitchInfo>>() {
            @Override
            public List<StitchInfo> read(@NonNull JSONObject answer) throws JSONException {
                // A missing "storeModels" throws rather than giving an empty list. An empty array
                // gives an empty list, and the answer's order is kept.
                JSONArray models = answer.getJSONArray("storeModels");
                List<StitchInfo> stitchInfos = new ArrayList<>();
                for (int i = 0; i < models.length(); i++) {
                    stitchInfos.add(new StitchInfo(models.getJSONObject(i)));
                }
                return stitchInfos;
            }
        }, callback);
    }
}
