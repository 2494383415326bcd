/*
 * Adds a card's label to the common widget values; WidgetInfo.fromJson builds it for the Card
 * render.
 */
package com.ralvavan.stitch.domain.model.info;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * A card; reads "label".
 */
public class WidgetCardInfo extends WidgetInfo {

    private final String _label;

    WidgetCardInfo(@NonNull JSONObject json, int position) {
        super(json, position);
        // A missing label reads as an empty string.
        _label = json.optString("label");
    }

    public String getLabel() {
        return _label;
    }
}
