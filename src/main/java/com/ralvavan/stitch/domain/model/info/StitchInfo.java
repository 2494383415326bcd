package com.ralvavan.stitch.domain.model.info;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import java.util.List;

/**
 * A store model as the backend serves it: {"id", "locale", "name", "widgets": [widget, ...]} (see
 * WidgetInfo for a widget).
 */
public class StitchInfo {

    private final String _id;
    private final String _locale;
    private final String _name;
    private final List<WidgetInfo> _widgetInfos;

    public StitchInfo(@NonNull JSONObject json) {
        _id = json.optString("id");
        _locale = json.optString("locale");
        _name = json.optString("name");
        // A missing "widgets" gives an empty list. Unknown renders are dropped, and each widget's
        // default order is its served index, so dropped ones leave gaps.
        _widgetInfos = WidgetInfo.widgets(json.optJSONArray("widgets"));
    }

    public String getId() {
        return _id;
    }

    public String getLocale() {
        return _locale;
    }

    public String getName() {
        return _name;
    }

    /**
     * The top-level widgets, in the served order.
     */
    public List<WidgetInfo> getWidgetInfos() {
        return _widgetInfos;
    }
}
