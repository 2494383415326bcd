/*
 * Builds its list view in code and fills it once the widget's title cards arrive. The _items list
 * is both the adapter's dataset and what the retrieval callback rewrites, so after a refill the
 * adapter only needs notifying. Every card becomes an item of view type 0, drawn as a widget item
 * view whose taps go to the store's default detail action processor.
 */
package com.ralvavan.storekit.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvavan.stitch.presentation.entity.StitchWidgetCard;
import com.ralvavan.storekit.StoreKit;
import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.view.StoreKitWidgetView;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of all the titles of a widget (EXTRA_TITLE_IDS; none: all titles), under its label
 * (EXTRA_LABEL); a tap opens the title's detail screen.
 */
public class SeeAllActivity extends AppCompatActivity {

    public static final String EXTRA_LABEL = "EXTRA_LABEL";
    public static final String EXTRA_TITLE_IDS = "EXTRA_TITLE_IDS";

    /**
     * Owned here and handed to the adapter by reference, so it is cleared and refilled in place
     * rather than replaced; a new list would leave the adapter showing the old one.
     */
    private final List<StoreKitItem> _items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_LABEL));
        final RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new StoreKitGenericAdapter(_items, (parent, viewType) -> new StoreKitGenericAdapter.GenericViewHolder(
                new StoreKitWidgetView.ItemView(parent.getContext(), StoreKit.getInstance().getWidgetViewFactory().getDefaultDetailActionProcessor()))));
        setContentView(list);
        // A null extra is passed through as null ids; clearing before the loop means a second
        // callback replaces the rows instead of appending to them.
        StoreKitWidgetView.retrieveTitleItems(getIntent().getStringArrayListExtra(EXTRA_TITLE_IDS), 0, (items, flags, error) -> {
            _items.clear();
            for (StitchWidgetCard item : items) {
                // The card's reference becomes the item id, so two cards with the same reference
                // make equal items, since StoreKitItem compares by id and view type.
                _items.add(new StoreKitItem(item.getReference(), item, 0));
            }
            list.getAdapter().notifyDataSetChanged();
        });
    }
}
