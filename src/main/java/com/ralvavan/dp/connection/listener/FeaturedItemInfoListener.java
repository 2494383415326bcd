/*
 * Listener told when featured items for a key and type are retrieved; the list may be null and a
 * ConnectionError is always supplied.
 */
package com.ralvavan.dp.connection.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.stitch.domain.model.info.FeaturedItemInfo;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.List;

public interface FeaturedItemInfoListener {
    void onFeaturedItemsRetrieved(@NonNull String key, @NonNull String type, @Nullable List<FeaturedItemInfo> itemInfos, @NonNull ConnectionError connectionError);
}
