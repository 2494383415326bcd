package com.ralvavan.stitch.domain.model.info;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * A featured item of a store page as the backend serves it: {"id", "type" (what it points at, e.g.
 * ISSUE, TITLE, CATEGORY, web), "reference" (that item's id or a link), "name", "image"}.
 */
public class FeaturedItemInfo {

    private final String _id;
    private final String _type;
    private final String _reference;
    private final String _name;
    private final String _image;

    public FeaturedItemInfo(@NonNull JSONObject json) {
        // optString gives an empty string for a missing key, so no getter here returns null.
        _id = json.optString("id");
        _type = json.optString("type");
        _reference = json.optString("reference");
        _name = json.optString("name");
        _image = json.optString("image");
    }

    public String getId() {
        return _id;
    }

    public String getType() {
        return _type;
    }

    public String getReference() {
        return _reference;
    }

    public String getName() {
        return _name;
    }

    public String getImage() {
        return _image;
    }
}
