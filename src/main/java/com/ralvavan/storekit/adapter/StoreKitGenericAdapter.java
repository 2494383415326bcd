package com.ralvavan.storekit.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvavan.stitch.presentation.view.generic.GenericItemObserverInterface;
import com.ralvavan.storekit.data.StoreKitItem;

import java.util.List;

/**
 * Shows a list of store items: the factory makes each item's view for its view type, and the view
 * (a {@link GenericItemObserverInterface}) is given the item's model. The list is the caller's:
 * it changes it, then notifies the adapter.
 */
public class StoreKitGenericAdapter extends RecyclerView.Adapter<StoreKitGenericAdapter.GenericViewHolder> {

    /**
     * Makes the view holders.
     */
    public interface GenericAdapterFactory {
        GenericViewHolder onCreateGenericViewHolder(ViewGroup parent, int viewType);
    }

    /**
     * The list is kept by reference, not copied, so the caller's changes show once it notifies.
     */
    private final List<StoreKitItem> _dataset;
    private final GenericAdapterFactory _factory;

    public StoreKitGenericAdapter(List<StoreKitItem> dataset, GenericAdapterFactory factory) {
        _dataset = dataset;
        _factory = factory;
    }

    @Override
    public int getItemViewType(int position) {
        // This value reaches the factory as viewType, so the factory must build a view that can
        // show the model of any item carrying it.
        return _dataset.get(position).getViewType();
    }

    @NonNull
    @Override
    public GenericViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return _factory.onCreateGenericViewHolder(parent, viewType);
    }

    /**
     * The cast is unchecked. Every view the factory returns must implement
     * GenericItemObserverInterface, or binding throws ClassCastException. The model's type is not
     * checked at all.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull GenericViewHolder holder, int position) {
        ((GenericItemObserverInterface<Object>) holder.itemView).updateModel(_dataset.get(position).getModel());
    }

    @Override
    public int getItemCount() {
        return _dataset.size();
    }

    public static class GenericViewHolder extends RecyclerView.ViewHolder {

        public GenericViewHolder(View itemView) {
            super(itemView);
        }
    }
}
