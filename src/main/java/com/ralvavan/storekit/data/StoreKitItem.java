package com.ralvavan.storekit.data;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * One item of a store list: its id, the model its view shows and its view type. Items of the same
 * class with the same id and view type are equal.
 */
public class StoreKitItem {

    private final String _id;
    private final Object _model;
    private final int _viewType;

    public StoreKitItem(@Nullable String id, Object model, int viewType) {
        _id = id;
        _model = model;
        _viewType = viewType;
    }

    public String getId() {
        return _id;
    }

    public Object getModel() {
        return _model;
    }

    public int getViewType() {
        return _viewType;
    }

    /**
     * The model is left out of equality. Two items with the same id and view type are equal even
     * when their models differ.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && Objects.equals(_id, ((StoreKitItem) o)._id)
                && _viewType == ((StoreKitItem) o)._viewType;
    }

    @Override
    public int hashCode() {
        // This matches equals. A null id hashes as 0, so id null with view type 2 gives 2.
        return 31 * Objects.hashCode(_id) + _viewType;
    }
}
