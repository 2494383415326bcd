package com.ralvavan.storekit.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskkit.model.Sku;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.stitch.presentation.service.tracking.GlobalStitchEvent;

import java.util.List;

/**
 * Event about kiosk elements (a subscription offer, its store item and titles); each reference
 * may be null.
 */
public interface KioskElementEvent extends GlobalStitchEvent {

    @Nullable
    List<Title> getTitlesRef();

    /**
     * Returns this event so the setters chain. A null list leaves the titles out of the tracked
     * event.
     */
    @NonNull
    KioskElementEvent setTitlesRef(List<Title> titlesRef);

    @Nullable
    Product getProductRef();

    @NonNull
    KioskElementEvent setProductRef(Product productRef);

    @Nullable
    Sku getSkuRef();

    @NonNull
    KioskElementEvent setSkuRef(Sku skuRef);
}
