/*
 * Adds playback flags to the web media banner it extends, so a video banner also carries the
 * cache, active and parallax values; WidgetInfo.fromJson picks it for a Banner render of type
 * video, checked before the web type.
 */
package com.ralvavan.stitch.domain.model.info;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * A video banner (type video); reads "providerPublic", "autoplay", "loop" and "resizable".
 */
public class WidgetVideoInfo extends WidgetMediaInfo {

    private final boolean _providerPublic;
    private final boolean _autoplay;
    private final boolean _loop;
    private final boolean _resizable;

    WidgetVideoInfo(@NonNull JSONObject json, int position) {
        super(json, position);
        // Each flag reads as false when missing.
        _providerPublic = json.optBoolean("providerPublic");
        _autoplay = json.optBoolean("autoplay");
        _loop = json.optBoolean("loop");
        _resizable = json.optBoolean("resizable");
    }

    public boolean isProviderPublic() {
        return _providerPublic;
    }

    public boolean isAutoplay() {
        return _autoplay;
    }

    public boolean isLoop() {
        return _loop;
    }

    public boolean isResizable() {
        return _resizable;
    }
}
