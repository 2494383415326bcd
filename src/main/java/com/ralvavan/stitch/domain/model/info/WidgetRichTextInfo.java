/*
 * Keeps a rich text's HTML beside the common widget values; WidgetInfo.fromJson builds it in its
 * default branch, which only the RichText render reaches.
 */
package com.ralvavan.stitch.domain.model.info;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * A rich text; reads "text", its HTML.
 */
public class WidgetRichTextInfo extends WidgetInfo {

    private final String _text;

    WidgetRichTextInfo(@NonNull JSONObject json, int position) {
        super(json, position);
        // A missing "text" reads as an empty string.
        _text = json.optString("text");
    }

    public String getTextString() {
        return _text;
    }
}
