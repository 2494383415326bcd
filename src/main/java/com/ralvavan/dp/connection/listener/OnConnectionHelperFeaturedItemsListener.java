package com.ralvavan.dp.connection.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.dp.connection.model.FeaturedItem;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.List;

/**
 * Receives the featured items of the deprecated call; on a failure the list is null and the error
 * says why.
 */
public interface OnConnectionHelperFeaturedItemsListener {

    /**
     * The error is never null. Callers check it, not the list, to tell success from failure.
     */
    void onGetFeaturedItems(@Nullable List<FeaturedItem> featuredItems, @NonNull ConnectionError connectionError);
}
