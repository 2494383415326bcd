package com.ralvavan.stitch.domain.model.info;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * A pager of featured items: only the common widget values (its items come from the featured
 * items of its reference).
 */
public class WidgetPagerInfo extends WidgetInfo {

    /**
     * Reads no keys beyond the WidgetInfo ones.
     */
    WidgetPagerInfo(@NonNull JSONObject json, int position) {
        super(json, position);
    }
}
