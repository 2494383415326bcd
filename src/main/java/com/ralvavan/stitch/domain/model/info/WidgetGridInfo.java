/*
 * Adds a grid's label, autofill flag, minimum element count and see-all flag to the common widget
 * values; WidgetInfo.fromJson builds it for the Grid render, and each value is read once here.
 */
package com.ralvavan.stitch.domain.model.info;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * A grid; reads "label", "autofill", "minNumberOfElements" and "hasSeeAllButton".
 */
public class WidgetGridInfo extends WidgetInfo {

    private final String _label;
    private final boolean _autofill;
    private final int _minNumberOfElements;
    private final boolean _hasSeeAllButton;

    WidgetGridInfo(@NonNull JSONObject json, int position) {
        super(json, position);
        _label = json.optString("label");
        _autofill = json.optBoolean("autofill");
        // A missing or unparsable count reads as 0, and each missing flag reads as false.
        _minNumberOfElements = json.optInt("minNumberOfElements");
        _hasSeeAllButton = json.optBoolean("hasSeeAllButton");
    }

    public String getLabel() {
        return _label;
    }

    public boolean isAutofill() {
        return _autofill;
    }

    public int getMinNumberOfElements() {
        return _minNumberOfElements;
    }

    public boolean hasSeeAllButton() {
        return _hasSeeAllButton;
    }
}
