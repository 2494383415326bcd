package com.ralvavan.stitch.domain.model.info;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * A native view: only the common widget values.
 */
public class WidgetNativeInfo extends WidgetInfo {

    /**
     * Reads no keys beyond the WidgetInfo ones.
     */
    WidgetNativeInfo(@NonNull JSONObject json, int position) {
        super(json, position);
    }
}
