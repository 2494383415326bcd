package com.ralvavan.stitch.presentation.view.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvavan.stitch.presentation.entity.StitchWidget;
import com.ralvavan.stitch.presentation.factory.impl.AbstractWidgetViewFactoryInterface;
import com.ralvavan.stitch.presentation.view.AbsWidgetView;
import com.ralvavan.stitch.presentation.view.itemdecoration.sticky.StickyHeaderAdapterInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a store model's widgets, one view per widget from the widget view factory (its render code
 * is the view type). A sticky widget is not an item: it is the sticky header of the widgets after
 * it, up to the next sticky one. Hidden widgets are left out.
 */
public class StitchWidgetAdapter extends RecyclerView.Adapter<StitchWidgetAdapter.WidgetViewHolder>
        implements StickyHeaderAdapterInterface<StitchWidgetAdapter.WidgetViewHolder> {

    private final AbstractWidgetViewFactoryInterface _viewFactory;
    /**
     * Index-aligned with _headers: both always have the same size.
     */
    private final List<StitchWidget> _items = new ArrayList<>();
    /**
     * The header widget of each item (null for the items before the first sticky widget).
     */
    private final List<StitchWidget> _headers = new ArrayList<>();

    public StitchWidgetAdapter(@NonNull AbstractWidgetViewFactoryInterface viewFactory, @NonNull List<StitchWidget> widgets) {
        _viewFactory = viewFactory;
        // Carried forward to every item until the next sticky widget replaces it.
        StitchWidget header = null;
        for (StitchWidget widget : widgets) {
            // A hidden sticky widget is skipped too, so its items keep the previous header.
            if (widget == null || widget.isHidden()) {
                continue;
            }
            if (widget.isSticky()) {
                // Sticky widgets never become items of their own.
                header = widget;
            } else {
                _items.add(widget);
                _headers.add(header);
            }
        }
    }

    private static int viewType(StitchWidget widget) {
        // A widget without a render gets RecyclerView.INVALID_TYPE (-1), passed to the factory
        // like any other code.
        return widget.getRender() == null ? RecyclerView.INVALID_TYPE : widget.getRender().getTypeCode();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType(_items.get(position));
    }

    @NonNull
    @Override
    public WidgetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the render code from getItemViewType.
        return new WidgetViewHolder(_viewFactory.createWidgetView(parent.getContext(), viewType));
    }

    /**
     * itemView must be an AbsWidgetView, or the cast throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull WidgetViewHolder holder, int position) {
        ((AbsWidgetView) holder.itemView).updateModel(_items.get(position));
    }

    @Override
    public int getItemCount() {
        return _items.size();
    }

    /**
     * @return the id of the item's sticky widget, or null when it has none (or is out of range)
     */
    @Override
    public String getHeaderId(int position) {
        StitchWidget header = headerAt(position);
        // Items before the first sticky widget have a null header id.
        return header == null ? null : header.getId();
    }

    private StitchWidget headerAt(int position) {
        // Out-of-range positions give null rather than throwing.
        return position < 0 || position >= _headers.size() ? null : _headers.get(position);
    }

    /**
     * @param position the item whose header is made (StickyHeaderDecoration passes the item's
     *                 position)
     */
    @Override
    public WidgetViewHolder onCreateHeaderViewHolder(ViewGroup parent, int position) {
        StitchWidget header = headerAt(position);
        // Null when the item has no sticky widget; otherwise the view type follows the sticky
        // widget's own render.
        return header == null ? null : new WidgetViewHolder(_viewFactory.createWidgetView(parent.getContext(), viewType(header)));
    }

    /**
     * position is the item's, as in onCreateHeaderViewHolder, not the sticky widget's.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindHeaderViewHolder(WidgetViewHolder viewholder, int position) {
        ((AbsWidgetView) viewholder.itemView).updateModel(headerAt(position));
    }

    public static class WidgetViewHolder extends RecyclerView.ViewHolder {

        WidgetViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
