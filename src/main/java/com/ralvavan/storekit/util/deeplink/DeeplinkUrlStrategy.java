package com.ralvavan.storekit.util.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvavan.storekit.activity.detailview.StoreKitDetailActivity;

/**
 * How the app's deep links read: &lt;app scheme&gt;://&lt;target&gt;?&lt;key&gt;=&lt;value&gt;..., e.g.
 * ralvavankiosk://issue?issueId=dc-2024-03-12 or ralvavankiosk://storemodel?storeModelId=home&amp;locale=fr.
 * Targets: category, issue, storemodel, title, buy, reader (with an optional page), oauth.
 */
public class DeeplinkUrlStrategy {

    public String getTarget(Uri uri) {
        return uri.getHost();
    }

    /** @return the link's value for the key, or null */
    public String getIntentParamFromUrl(String key, Uri uri) {
        // Opaque URIs have no query, and getQueryParameter throws on them, so null is returned
        // instead.
        return uri.isHierarchical() ? uri.getQueryParameter(key) : null;
    }

    public String getIssueIdKey() {
        return "issueId";
    }

    public String getTitleIdKey() {
        return "titleId";
    }

    public String getCategoryIdKey() {
        return "categoryId";
    }

    public String getStitchIdKey() {
        return "storeModelId";
    }

    public String getStitchLanguageKey() {
        return "locale";
    }

    /**
     * Puts the link's value for the key into the detail intent as the item's id.
     *
     * @return false when the link has none
     */
    public boolean setDetailIntentParamFromLink(Intent intent, Uri uri, String idKey) {
        String id = getIntentParamFromUrl(idKey, uri);
        // An empty value counts as missing, the same as an absent key.
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        intent.putExtra(StoreKitDetailActivity.EXTRA_ITEM_ID, id);
        return true;
    }
}
