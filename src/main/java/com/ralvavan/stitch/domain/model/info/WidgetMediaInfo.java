package com.ralvavan.stitch.domain.model.info;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * A web banner (type web); reads "cache" (its page may be cached) and "active" (it takes touches).
 */
public class WidgetMediaInfo extends WidgetBannerInfo {

    private final boolean _cache;
    private final boolean _active;

    /**
     * This also runs as the super part of WidgetVideoInfo, so video banners carry cache and active
     * too.
     */
    WidgetMediaInfo(@NonNull JSONObject json, int position) {
        super(json, position);
        _cache = json.optBoolean("cache");
        _active = json.optBoolean("active");
    }

    public boolean isCache() {
        return _cache;
    }

    public boolean isActive() {
        return _active;
    }
}
