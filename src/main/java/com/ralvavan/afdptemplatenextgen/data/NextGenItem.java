package com.ralvavan.afdptemplatenextgen.data;

import androidx.annotation.Nullable;

import com.ralvavan.storekit.data.StoreKitItem;

/**
 * An item of the app's library list.
 */
public class NextGenItem extends StoreKitItem {

    /**
     * The id may be null; viewType picks the adapter's row type.
     */
    public NextGenItem(@Nullable String id, Object model, int viewType) {
        super(id, model, viewType);
    }
}
