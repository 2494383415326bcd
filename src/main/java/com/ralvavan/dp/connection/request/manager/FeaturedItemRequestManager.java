/*
 * Fetches featured items through the base class's reading send. Both public calls hand the page
 * key and the type filter to getItems, which puts them in the payload and reads the featuredItems
 * array into a list. An ItemMaker decides whether each entry becomes a FeaturedItem or a
 * FeaturedItemInfo. The flags come straight from the caller, and errors reach the callback as they
 * are, without handleError.
 */
package com.ralvavan.dp.connection.request.manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.dp.connection.CCService;
import com.ralvavan.dp.connection.ConnectionManager;
import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.connection.model.FeaturedItem;
import com.ralvavan.stitch.domain.model.info.FeaturedItemInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the featured items of a store page (its key, "pageInfo") of one type ("apiFilter"; empty
 * for every type). The answer is {"featuredItems": [item, ...]}.
 */
public class FeaturedItemRequestManager extends RequestManager {

    /**
     * Makes an item of the answer.
     */
    private interface ItemMaker<T> {
        T make(JSONObject json);
    }

    public FeaturedItemRequestManager(@NonNull ConnectionManager connectionManager, @NonNull Context context) {
        super(connectionManager);
    }

    /**
     * @param request not used (callers pass null)
     */
    @Deprecated
    public void legacyGetFeaturedItems(int flags, @Nullable Object request, String pageInfo, String apiFilter, @NonNull Callback<List<FeaturedItem>> callback) {
        // This is the same request as getFeaturedItems; only the item type handed to the callback
        // differs.
        getItems(flags, pageInfo, apiFilter, new ItemMaker<FeaturedItem>() {
            @Override
            public FeaturedItem make(JSONObject json) {
                return new FeaturedItem(json);
            }
        }, callback);
    }

    /**
     * @param request not used (callers pass null)
     */
    public void getFeaturedItems(int flags, @Nullable Object request, @NonNull String pageInfo, @NonNull String apiFilter, @NonNull Callback<List<FeaturedItemInfo>> callback) {
        getItems(flags, pageInfo, apiFilter, new ItemMaker<FeaturedItemInfo>() {
            @Override
            public FeaturedItemInfo make(JSONObject json) {
                return new FeaturedItemInfo(json);
            }
        }, callback);
    }

    private <T> void getItems(int flags, String pageInfo, String apiFilter, final ItemMaker<T> maker, Callback<List<T>> callback) {
        Map<String, Object> payload = new HashMap<>();
        payload.put("pageInfo", pageInfo);
        payload.put("apiFilter", apiFilter);
        // Unlike the catalogue requests, which always use FLAG_WEBSERVICE, this request's caching
        // and other flags are whatever the caller passes.
        send(CCService.FEATURED_ITEM_GET, payload, flags, new AnswerReader<List<T>>() {
            @Override
            public List<T> read(@NonNull JSONObject answer) throws JSONException {
                // getJSONArray throws when "featuredItems" is missing or not an array, so such an
                // answer becomes an ActionFailedError in send, not an empty list.
                JSONArray items = answer.getJSONArray("featuredItems");
                List<T> result = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    // getJSONObject throws on an entry that isn't an object, so one bad entry
                    // fails the whole answer. An array of three whose second entry is a string
                    // gives the callback null and ActionFailedError.
                    result.add(maker.make(items.getJSONObject(i)));
                }
                // An empty array yields an empty list with NO_ERROR.
                return result;
            }
        }, callback);
    }
}
