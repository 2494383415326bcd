package com.ralvavan.storekit.util.deeplink;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the parts of a deep link that are not an item's id.
 */
public final class DeepLinkUrlParser {

    public static final String PAGE_KEY = "page";

    private DeepLinkUrlParser() {
    }

    /**
     * @return where the reader opens the issue: {"page": the link's page} if it names one
     */
    public static Map<String, String> getLocationReaderExtras(DeeplinkUrlStrategy strategy, Uri uri) {
        // Never null: a link without a page gives an empty map.
        Map<String, String> location = new HashMap<>();
        String page = strategy.getIntentParamFromUrl(PAGE_KEY, uri);
        // The page is kept as text, e.g. "?page=12" gives {"page": "12"}.
        if (page != null) {
            location.put(PAGE_KEY, page);
        }
        return location;
    }
}
