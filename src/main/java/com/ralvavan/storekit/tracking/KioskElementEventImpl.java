/*
 * Holds one mutable kiosk element event. Each setter stores its argument and returns the same
 * object so calls chain, and each getter returns what was set, with the view name read as an empty
 * string until one is set. The base event setters return GlobalStitchEvent, so a chain that goes
 * on to the kiosk references after them needs a cast back.
 */
package com.ralvavan.storekit.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskkit.model.Sku;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.stitch.presentation.service.tracking.GlobalStitchEvent;

import java.util.List;

/**
 * The kiosk element event the app registers in the ServiceLocator (timestamp in milliseconds).
 */
public class KioskElementEventImpl implements KioskElementEvent {

    /**
     * Zero until set; nothing here stamps the event.
     */
    private long _timestamp;
    private String _currentViewName;
    private int _type;
    private String _metadata;
    private Exception _exception;
    /**
     * Stored as passed, not copied, so later changes to the caller's list show through this event.
     */
    private List<Title> _titlesRef;
    private Product _productRef;
    private Sku _skuRef;

    @Override
    public long getTimestamp() {
        return _timestamp;
    }

    @NonNull
    @Override
    public GlobalStitchEvent setTimestamp(long timestamp) {
        _timestamp = timestamp;
        return this;
    }

    @NonNull
    @Override
    public String getCurrentViewName() {
        // A null or unset view name is read as an empty string, which keeps the @NonNull promise.
        return _currentViewName == null ? "" : _currentViewName;
    }

    @NonNull
    @Override
    public GlobalStitchEvent setCurrentViewName(String currentViewName) {
        _currentViewName = currentViewName;
        return this;
    }

    @Override
    public int getType() {
        return _type;
    }

    @NonNull
    @Override
    public GlobalStitchEvent setType(int type) {
        _type = type;
        return this;
    }

    @Nullable
    @Override
    public String getMetadata() {
        return _metadata;
    }

    @NonNull
    @Override
    public GlobalStitchEvent setMetadata(String metadata) {
        _metadata = metadata;
        return this;
    }

    @Nullable
    @Override
    public Exception getException() {
        return _exception;
    }

    @NonNull
    @Override
    public GlobalStitchEvent setException(Exception exception) {
        _exception = exception;
        return this;
    }

    @Nullable
    @Override
    public List<Title> getTitlesRef() {
        return _titlesRef;
    }

    /**
     * Unlike the base setters, this returns the kiosk type, so the three reference setters chain
     * with each other.
     */
    @NonNull
    @Override
    public KioskElementEvent setTitlesRef(List<Title> titlesRef) {
        _titlesRef = titlesRef;
        return this;
    }

    @Nullable
    @Override
    public Product getProductRef() {
        return _productRef;
    }

    @NonNull
    @Override
    public KioskElementEvent setProductRef(Product productRef) {
        _productRef = productRef;
        return this;
    }

    @Nullable
    @Override
    public Sku getSkuRef() {
        return _skuRef;
    }

    @NonNull
    @Override
    public KioskElementEvent setSkuRef(Sku skuRef) {
        _skuRef = skuRef;
        return this;
    }
}
