package com.ralvavan.stitch.domain.model.info;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import java.util.List;

/**
 * A widget holding other widgets; reads "widgets" (an array of widget objects).
 */
public class WidgetContainerInfo extends WidgetInfo {

    private final List<WidgetInfo> _widgetInfos;

    WidgetContainerInfo(@NonNull JSONObject json, int position) {
        super(json, position);
        // Children are parsed by the same rules as top-level widgets, so nesting may go to any
        // depth.
        _widgetInfos = widgets(json.optJSONArray("widgets"));
    }

    public List<WidgetInfo> getWidgetInfos() {
        return _widgetInfos;
    }
}
