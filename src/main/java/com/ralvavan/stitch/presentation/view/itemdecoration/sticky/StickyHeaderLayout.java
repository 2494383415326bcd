/*
 * Stacks a list and a header layer of the same size, with the layer added second so it draws above
 * the list. The constructor attaches a StickyHeaderDecoration to the list and registers this
 * layout as its displayer; the decoration then calls back to add, move and remove header views in
 * the layer, and those views are positioned with translations.
 */
package com.ralvavan.stitch.presentation.view.itemdecoration.sticky;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Holds a list and, in a layer above it, the sticky headers its StickyHeaderDecoration places.
 */
public class StickyHeaderLayout extends FrameLayout implements StickyHeaderDecoration.OnHeaderViewDisplayer {

    private final FrameLayout _headerLayer;

    public StickyHeaderLayout(Context context, @NonNull RecyclerView list, @NonNull StickyHeaderAdapterInterface<?> adapter) {
        super(context);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        _headerLayer = new FrameLayout(context);
        // Added after the list so headers draw over the list's items.
        addView(_headerLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        StickyHeaderDecoration decoration = new StickyHeaderDecoration(adapter);
        decoration.setOnHeaderViewDisplayer(this);
        list.addItemDecoration(decoration);
    }

    @Override
    public void onDisplayHeaderAtPosition(View headerView, int left, int top) {
        // A view can have only one parent, and adding one that still has a parent throws, so it is
        // detached first.
        if (headerView.getParent() != _headerLayer) {
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            _headerLayer.addView(headerView);
        }
        // Positioned by translation from the layer's top-left corner, so moving a header needs no
        // new layout pass.
        headerView.setTranslationX(left);
        headerView.setTranslationY(top);
    }

    @Override
    public void onRefreshHeaderViews(List<View> allHeaderViews) {
        // Walks backwards so that removing child i does not shift the indices still to be visited.
        for (int i = _headerLayer.getChildCount() - 1; i >= 0; i--) {
            if (!allHeaderViews.contains(_headerLayer.getChildAt(i))) {
                _headerLayer.removeViewAt(i);
            }
        }
    }

    @Override
    public void onRemoveHeaderView(View headerView) {
        _headerLayer.removeView(headerView);
    }

    @Override
    public void onRemoveAllHeaders() {
        _headerLayer.removeAllViews();
    }
}
