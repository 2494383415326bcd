package com.ralvavan.dp.connection.model;

import androidx.annotation.NonNull;

import com.ralvavan.stitch.domain.model.info.FeaturedItemInfo;

import org.json.JSONObject;

/**
 * A featured item as the deprecated featured-items call hands it on: the same values as a
 * FeaturedItemInfo.
 */
public class FeaturedItem extends FeaturedItemInfo {

    /**
     * All parsing is done by FeaturedItemInfo. This type only keeps the deprecated call's
     * signature.
     */
    public FeaturedItem(@NonNull JSONObject json) {
        super(json);
    }
}
