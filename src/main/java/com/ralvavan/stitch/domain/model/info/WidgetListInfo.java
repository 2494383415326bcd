/*
 * Adds a list's label, limit and see-all flag to the common widget values; WidgetInfo.fromJson
 * builds it for the List render.
 */
package com.ralvavan.stitch.domain.model.info;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * A list; reads "label", "hasLimit", "limit" and "hasSeeAllButton".
 */
public class WidgetListInfo extends WidgetInfo {

    private final String _label;
    private final boolean _hasLimit;
    private final int _limit;
    private final boolean _hasSeeAllButton;

    WidgetListInfo(@NonNull JSONObject json, int position) {
        super(json, position);
        _label = json.optString("label");
        // The flag and the limit are read independently, so a limit may be present while hasLimit
        // is false; a missing flag reads as false and a missing limit as 0.
        _hasLimit = json.optBoolean("hasLimit");
        _limit = json.optInt("limit");
        _hasSeeAllButton = json.optBoolean("hasSeeAllButton");
    }

    public String getLabel() {
        return _label;
    }

    public boolean hasLimit() {
        return _hasLimit;
    }

    public int getLimit() {
        return _limit;
    }

    public boolean hasSeeAllButton() {
        return _hasSeeAllButton;
    }
}
