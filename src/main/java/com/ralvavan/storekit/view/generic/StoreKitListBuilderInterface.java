package com.ralvavan.storekit.view.generic;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A view holding a list that {@link StoreKitListBuilder} sets up: its layout (holding a
 * RecyclerView with the id storekit_list), the list's adapter over the dataset and its layout
 * manager.
 */
public interface StoreKitListBuilderInterface<T> {

    /**
     * Called first, once per buildUI.
     */
    View inflateLayout();

    /**
     * The dataset is the builder's live list and is empty at this call; the adapter should read
     * this list rather than a copy.
     */
    RecyclerView.Adapter buildAdapter(List<T> dataset);

    RecyclerView.LayoutManager buildLayoutManager();
}
