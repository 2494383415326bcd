package com.ralvavan.storekit.view.generic;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvavan.kiosk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up a host's list: inflates its layout, and gives its RecyclerView (id storekit_list) the
 * host's layout manager and adapter over a new empty dataset, which the host then fills.
 */
public class StoreKitListBuilder<T> {

    /**
     * This same list is handed to the adapter. Hosts must change this list, not a copy, and then
     * notify getAdapter() themselves.
     */
    private final List<T> _dataset = new ArrayList<>();
    private RecyclerView.Adapter _adapter;

    private StoreKitListBuilder() {
    }

    public static <T> StoreKitListBuilder<T> buildUI(StoreKitListBuilderInterface<T> host) {
        StoreKitListBuilder<T> builder = new StoreKitListBuilder<>();
        // The inflated layout must hold a RecyclerView with the id storekit_list, or this lookup
        // gives null and the next line fails.
        RecyclerView list = host.inflateLayout().findViewById(R.id.storekit_list);
        list.setLayoutManager(host.buildLayoutManager());
        // The adapter receives the dataset while it is still empty.
        builder._adapter = host.buildAdapter(builder._dataset);
        list.setAdapter(builder._adapter);
        return builder;
    }

    public List<T> getDataset() {
        return _dataset;
    }

    public RecyclerView.Adapter getAdapter() {
        return _adapter;
    }
}
