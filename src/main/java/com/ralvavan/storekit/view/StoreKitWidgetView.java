package com.ralvavan.storekit.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.manager.title.TitleManagerInterface;
import com.ralvavan.stitch.presentation.entity.StitchWidgetCard;
import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetRender;
import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetType;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchDefaultActionProcessor;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetInterface;
import com.ralvavan.stitch.presentation.view.AbsWidgetView;
import com.ralvavan.stitch.presentation.view.generic.GenericItemObserverInterface;
import com.ralvavan.storekit.StoreKit;
import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.data.StoreKitItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the store's widget views: a column with the widget's label and, when the view has a
 * layout manager, a list of items (each a widget naming a title, issue, link..., shown by its
 * label) whose taps run the item action. The view is as high as its content.
 */
public abstract class StoreKitWidgetView<M extends StitchWidgetInterface> extends AbsWidgetView<M> {

    protected final LinearLayout _column;
    protected final TextView _label;
    protected final RecyclerView _list;
    protected final List<StoreKitItem> _items = new ArrayList<>();
    /**
     * The render's type code, fixed at construction.
     */
    private final int _type;

    /**
     * @param layoutManager the list's, or null for a view without a list
     */
    protected StoreKitWidgetView(Context context, StitchWidgetRender render, @Nullable RecyclerView.LayoutManager layoutManager,
                                 @Nullable final StitchDefaultActionProcessor itemAction) {
        super(context);
        _type = render.getTypeCode();
        _column = new LinearLayout(context);
        _column.setOrientation(LinearLayout.VERTICAL);
        // The label is an ItemView without an action: it gets the item padding but ignores taps.
        _label = new ItemView(context, null);
        _label.setTypeface(Typeface.DEFAULT_BOLD);
        _list = new RecyclerView(context);
        _column.addView(_label);
        _column.addView(_list);
        addView(_column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Without a layout manager there is no adapter, so such views must not call showItems or
        // showTitles.
        if (layoutManager == null) {
            _list.setVisibility(GONE);
        } else {
            _list.setLayoutManager(layoutManager);
            // The adapter shares _items, so showItems changes the list in place and then notifies.
            _list.setAdapter(new StoreKitGenericAdapter(_items, (parent, viewType) ->
                    new StoreKitGenericAdapter.GenericViewHolder(new ItemView(parent.getContext(), itemAction))));
        }
    }

    @Override
    public int getType() {
        return _type;
    }

    @Override
    public boolean isElementHorizontallyScrollable() {
        // False for a view built without a list.
        return _list.getLayoutManager() != null && _list.getLayoutManager().canScrollHorizontally();
    }

    @Override
    public void animateItemInRecyclerView(int parentHeight, int originalTop, int destinationTop) {
    }

    @Override
    protected void updateWidgetViewSize() {
        // The height follows the content rather than a fixed size.
        resizeWidget(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * @return an item widget of that type naming the reference, shown by the label
     */
    protected static StitchWidgetCard item(StitchWidgetType type, String reference, String label) {
        StitchWidgetCard item = new StitchWidgetCard();
        item.setType(type);
        item.setReference(reference);
        item.setLabel(label);
        return item;
    }

    protected void showItems(List<StitchWidgetCard> items) {
        _items.clear();
        for (StitchWidgetCard item : items) {
            // Each item is keyed by the reference of its widget.
            _items.add(new StoreKitItem(item.getReference(), item, 0));
        }
        _list.getAdapter().notifyDataSetChanged();
    }

    /**
     * Shows the titles with these ids (none: all), at most limit of them (0: no limit), for the
     * widget shown now.
     */
    protected void showTitles(@Nullable List<String> ids, int limit) {
        // Captures the widget shown now. An answer that arrives after updateModel has switched
        // widgets is dropped, compared by identity.
        final M widget = _widget;
        retrieveTitleItems(ids, limit, (items, flags, error) -> {
            if (widget == _widget) {
                showItems(items);
            }
        });
    }

    /**
     * Gives the callback the titles with these ids (none: all), at most limit of them (0: no
     * limit), as items; each answer found (the device's, then the backend's) is given.
     */
    public static void retrieveTitleItems(@Nullable List<String> ids, final int limit, final Callback<List<StitchWidgetCard>> callback) {
        // A null answer is skipped, so the callback hears only of actual lists.
        Callback<List<Title>> titlesCallback = (titles, flags, error) -> {
            if (titles != null) {
                List<StitchWidgetCard> items = new ArrayList<>();
                for (Title title : titles) {
                    // For example, limit 3 keeps the first 3 titles in the manager's order. 0 or
                    // below keeps them all.
                    if (limit <= 0 || items.size() < limit) {
                        items.add(item(StitchWidgetType.TITLE, title.getId(), title.getName()));
                    }
                }
                // Called once per answer, so a caller can be called twice and must replace, not
                // append.
                callback.callback(items, flags, error);
            }
        };
        TitleManagerInterface titleManager = StoreKit.getInstance().getKioskKitManagerFactory().getTitleManager();
        // A null and an empty id list both mean all titles.
        if (ids == null || ids.isEmpty()) {
            titleManager.retrieveTitles(Callback.REQUEST_DEFAULT, titlesCallback);
        } else {
            titleManager.retrieveTitlesByBundleIDs(ids, Callback.REQUEST_DEFAULT, false, 0, 0, titlesCallback);
        }
    }

    /**
     * One item: its label; a tap runs the action (if any) on it.
     */
    public static class ItemView extends TextView implements GenericItemObserverInterface<StitchWidgetCard> {

        private StitchWidgetCard _item;

        public ItemView(Context context, @Nullable final StitchDefaultActionProcessor action) {
            super(context);
            // Same padding on every side, from the storekit_padding dimension.
            int padding = getResources().getDimensionPixelSize(com.ralvavan.kiosk.R.dimen.storekit_padding);
            setPadding(padding, padding, padding, padding);
            if (action != null) {
                setOnClickListener(view -> {
                    // A tap before updateModel does nothing.
                    if (_item != null) {
                        action.execute(getContext(), _item);
                    }
                });
            }
        }

        @Override
        public void updateModel(StitchWidgetCard item) {
            _item = item;
            setText(item.getLabel());
        }
    }
}
