package com.ralvavan.stitch.presentation.view.itemdecoration.sticky;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This item decorator provides sticky headers.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Cache for sticky header lookups.
     */
    private final Map<String, RecyclerView.ViewHolder> _headerCache;

    private final List<RecyclerView.ViewHolder> _holderCache = new ArrayList<>();

    /**
     * The adapter providing the sticky header views.
     */
    private StickyHeaderAdapterInterface _stickyAdapter;

    private OnHeaderViewDisplayer _onHeaderViewDisplayer;

    /**
     * Header view holders are cached by header id, and positioning is handed to an
     * OnHeaderViewDisplayer; the decoration draws nothing itself.
     */
    public StickyHeaderDecoration(StickyHeaderAdapterInterface adapter) {
        super();
        _stickyAdapter = adapter;
        _headerCache = new HashMap<>();
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Obtains the header view for the position, sets the width and height so that it can accept a clipArea rect, then
     * offsets the header rect such that it is drawn near the item it matches. Ultimately, we want the header "stuck" to
     * the top of the screen, and within their item clipArea until the next header replaces it.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);
        int offset = 0;

        // Only items that start a new header group get a top gap as tall as the measured header,
        // which leaves room for it. A child no longer bound to an adapter position gets none.
        if (adapterPosition != RecyclerView.NO_POSITION && hasHeader(parent, adapterPosition)) {
            RecyclerView.ViewHolder viewHolder = getHeader(parent, adapterPosition);

            View header = viewHolder.itemView;
            if (header != null) {
                offset = header.getMeasuredHeight();
            }
        }

        outRect.set(0, offset, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        onLayoutHeaders(parent, state);

    }

    /**
     * Gets the header view for the associated position.
     * @param parent the recycler view
     * @param position the position of the list item in question
     * @return the inflated and initialized header view, or null if there is no header.
     */
    private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position) {
        // Cache hits skip binding, so a cached header keeps its first bound content until
        // recycleStickyWithPosition drops it.
        String key = getKey(position);

        if (_headerCache.containsKey(key)) {
            return _headerCache.get(key);
        }

        // Not in cache; let's create it.
        RecyclerView.ViewHolder viewHolder = _stickyAdapter.onCreateHeaderViewHolder(parent, position);

        if(viewHolder != null) {

            View header = viewHolder.itemView;

            // Initialize header view with the augmented data.
            _stickyAdapter.onBindHeaderViewHolder(viewHolder, position);

            // Measure the header against the parent's width
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            // UNSPECIFIED lets the header choose its own height; the width is pinned to the
            // parent.
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

            ViewGroup.LayoutParams layoutParams = header.getLayoutParams();

            int childWidth = 0;
            int childHeight = 0;
            // Without layout params both specs stay 0, which is UNSPECIFIED with size 0.
            if (layoutParams != null) {
                childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
                childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
            }

            header.measure(childWidth, childHeight);

            _headerCache.put(key, viewHolder);
            return viewHolder;
        }

        return null;
    }

    @NonNull
    private String getKey(int position) {
        String key = _stickyAdapter.getHeaderId(position);
        if (key == null) {
            // Null ids share the single key "null", so all positions without a header map to one
            // cache entry.
            key = "null";
        }
        return key;
    }

    /**
     * Rebuilds the list of headers shown this frame. The first visible child always gets its
     * header, which is what keeps it stuck. Other children add theirs only where a new group
     * starts and it is not already listed.
     */
    public void onLayoutHeaders(RecyclerView parent, RecyclerView.State state){
        // position all headers through the displayer
        final int childCount = parent.getChildCount();
        View child = null;
        // Cleared each pass; recycleStickyWithPosition reads it to avoid removing a header that is
        // still on screen.
        _holderCache.clear();

        // Calculate all views headers top
        for (int layoutPos = 0; layoutPos < childCount; layoutPos++) {
            child = parent.getChildAt(layoutPos);
            final int adapterPos = parent.getChildAdapterPosition(child);
            // skip children that are not bound to an adapter position
            if (adapterPos == RecyclerView.NO_POSITION) continue;
            RecyclerView.ViewHolder viewHolder = getHeader(parent, adapterPos);

            if (viewHolder != null) {
                boolean checkHeader = hasHeader(parent, adapterPos) && !_holderCache.contains(viewHolder);

                if (layoutPos == 0 || checkHeader) {
                    _holderCache.add(viewHolder);
                    View header = viewHolder.itemView;

                    int headerTop = getHeaderTop(parent, child, header, adapterPos, layoutPos);


                    if (_onHeaderViewDisplayer != null) {
                        _onHeaderViewDisplayer.onDisplayHeaderAtPosition(header, 0, headerTop);
                    }
                }
            }
        }

        // Refresh header views (for remove in last if needed)
        if (_onHeaderViewDisplayer != null) {
            List<View> allViews = new ArrayList<>();
            for (RecyclerView.ViewHolder header : _holderCache) {
                if (header.itemView != null) {
                    allViews.add(header.itemView);
                }
            }
            // Passes the full current set so the displayer can drop header views that are no
            // longer in it.
            _onHeaderViewDisplayer.onRefreshHeaderViews(allViews);

        }
    }

    /**
     * Gets the position to translate the header view, depending on whether it is being pushed off at the top
     * by the next header, or resting at the top where it belongs.
     *
     * @param parent               the recycler view
     * @param child                the list item view the header belongs to
     * @param header               the view whose position we are obtaining
     * @param adapterPos           the adapter position of the top visible list item
     * @param layoutPos            the layout position of the top visible list item
     */
    private int getHeaderTop(RecyclerView parent, View child, View header, int adapterPos, int layoutPos) {
        int top = 0;

        int layoutBottomMarginHeader = 0;
        int layoutTopMarginChild = 0;
        ViewGroup.LayoutParams childParams = child.getLayoutParams();
        if (childParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) childParams;
            layoutTopMarginChild = marginLayoutParams.topMargin;
        }
        top = child.getTop() - header.getMeasuredHeight() - layoutTopMarginChild;

        if (layoutPos == 0) {
            final int count = parent.getChildCount();
            final String currentId = _stickyAdapter.getHeaderId(adapterPos);
            // find next view with header and compute the offscreen push if needed
            for (int i = 1; i < count; i++) {
                // This assumes adapter positions follow layout order from the first child.
                int adapterPosHere = adapterPos + i;
                String nextId = _stickyAdapter.getHeaderId(adapterPosHere);
                if (nextId != null && currentId != null && !currentId.equalsIgnoreCase(nextId)) {
                    final View next = parent.getChildAt(i - 1);
                    ViewGroup.LayoutParams nextParams = next.getLayoutParams();
                    if (nextParams instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) nextParams;
                        layoutBottomMarginHeader = marginLayoutParams.bottomMargin;
                    } else {
                        layoutBottomMarginHeader = layoutTopMarginChild;
                    }
                    final int offset = next.getBottom() -
                            (header.getMeasuredHeight() - layoutBottomMarginHeader);
                    if (offset < 0) {
                        return offset;
                    } else {
                        break;
                    }
                }
            }

            top  = Math.max( 0, top);
        }

        return top;
    }

    /**
     * Determines if an item in the list should have a header that is different than the item in the list immediately
     * preceding it. Items with no headers will always return false.
     *
     * @param parent               the recycler view
     * @param position             the item position in the list
     * @return true if this item has a different header than the previous item in the list
     * @see StickyHeaderAdapterInterface#getHeaderId(int)
     */
    private boolean hasHeader(RecyclerView parent, int position) {
        // With a GridLayoutManager, the previous row is a whole row of spans back

        int decrement = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            decrement = layoutManager.getSpanCount() / layoutManager.getSpanSizeLookup().getSpanSize(position);
        }
        // Items in the first row only need a header id at position 0, so they all report a header
        // when position 0 has one.
        if (position - decrement < 0) {
            return _stickyAdapter.getHeaderId(0) != null;
        }
        int previous = Math.max(0, position - decrement);

        return _stickyAdapter.getHeaderId(position) != null && !_stickyAdapter.getHeaderId(position).equalsIgnoreCase(_stickyAdapter.getHeaderId(previous));
    }

    public OnHeaderViewDisplayer getOnHeaderViewDisplayer() {
        return _onHeaderViewDisplayer;
    }

    public void setOnHeaderViewDisplayer(OnHeaderViewDisplayer onHeaderViewDisplayer) {
        _onHeaderViewDisplayer = onHeaderViewDisplayer;
    }

    /**
     * Asks the displayer to remove all header views.
     */
    public void invalidateHeaders() {
        if (_onHeaderViewDisplayer != null){
            _onHeaderViewDisplayer.onRemoveAllHeaders();
        }
    }

    /**
     * Drops the cached header for an item that is scrolled out of view: the position itself if
     * above the visible range, or the one before it if below. Items inside the range fall back to
     * the key "null". The LinearLayoutManager cast throws for any other layout manager.
     */
    public void recycleStickyWithPosition(RecyclerView parent, int position) {
        String key = "null";

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (linearLayoutManager != null) {

            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

            if (position < firstVisibleItemPosition) {
                // translation with position is before the first
                // just take the key of this position
                key = getKey(position);
            } else if (position > lastVisibleItemPosition) {
                // translation with position is after the last
                // take the key of the previous position
                key = getKey(position - 1);
            }

        }

        if (_headerCache.containsKey(key)) {

            RecyclerView.ViewHolder viewHolder = _headerCache.get(key);

            // A header still listed in the last layout pass stays on screen; its children are
            // cleared before it is handed to the displayer.
            if (!_holderCache.contains(viewHolder)) {

                View headerView = viewHolder.itemView;
                if (headerView instanceof ViewGroup) {
                    ((ViewGroup) headerView).removeAllViews();
                }

                if (_onHeaderViewDisplayer != null) {
                    _onHeaderViewDisplayer.onRemoveHeaderView(headerView);
                    // The entry is evicted only when a displayer exists; otherwise it stays
                    // cached.
                    _headerCache.remove(key);
                }
            }


        }
    }

    public StickyHeaderAdapterInterface getStickyAdapter() {
        return _stickyAdapter;
    }

    public void setStickyAdapter(StickyHeaderAdapterInterface stickyAdapter) {
        _stickyAdapter = stickyAdapter;
    }

    public interface OnHeaderViewDisplayer {

        void onDisplayHeaderAtPosition(View headerView, int left, int top);

        void onRefreshHeaderViews(List<View> allHeaderViews);

        void onRemoveHeaderView(View headerView);

        void onRemoveAllHeaders();
    }

}
