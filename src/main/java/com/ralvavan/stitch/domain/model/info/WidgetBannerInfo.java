/*
 * Reads a banner's parallax values on top of the common ones read by the WidgetInfo constructor;
 * WidgetInfo.fromJson builds it for a Banner render whose type is neither video nor web, and the
 * media and video infos extend it.
 */
package com.ralvavan.stitch.domain.model.info;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * A banner: an image block that opens its reference; reads "hasParallax", "parallaxedElementIds"
 * and "parallaxedElementHtml".
 */
public class WidgetBannerInfo extends WidgetInfo {

    private final boolean _hasParallax;
    private final List<String> _parallaxedElementIds;
    private final String _parallaxedElementHtml;

    WidgetBannerInfo(@NonNull JSONObject json, int position) {
        super(json, position);
        _hasParallax = json.optBoolean("hasParallax");
        // strings() starts from an empty list, so a missing array gives an empty list, not null.
        _parallaxedElementIds = strings(json.optJSONArray("parallaxedElementIds"));
        _parallaxedElementHtml = json.optString("parallaxedElementHtml");
    }

    public boolean hasParallax() {
        return _hasParallax;
    }

    public List<String> getParallaxedElementIds() {
        return _parallaxedElementIds;
    }

    /**
     * Writes the ids back as JSON text, e.g. ids a and b give ["a","b"].
     */
    public String getParallaxedElementIdsString() {
        return new JSONArray(_parallaxedElementIds).toString();
    }

    public String getParallaxedElementHtml() {
        return _parallaxedElementHtml;
    }
}
