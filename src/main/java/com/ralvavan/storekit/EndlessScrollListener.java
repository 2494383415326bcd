/*
 * Calls onLoadMore when the last adapter position becomes visible while the list moves forward
 * along its layout manager's orientation. Forward motion is detected from drags in onTouch and
 * from positive deltas in onScrolled, and is checked again when scrolling goes idle; all three
 * paths lead to executeMove. A _loading latch is set on each call and blocks further calls until
 * the item count changes, so each page is requested once.
 */
package com.ralvavan.storekit;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when the last item is reached while moving forward in the list.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener
    implements View.OnTouchListener {

    int _lastVisibleItem;
    int _totalItemCount;
    /**
     * Starts true so that nothing fires before a first item count has been recorded; it clears
     * only when the count differs from the stored one.
     */
    private boolean _loading = true;
    /**
     * Shared by the touch, scroll and state callbacks; the idle check reuses whatever value was
     * last set.
     */
    private boolean _inDirection;
    private LinearLayoutManager _linearLayoutManager;

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        _linearLayoutManager = linearLayoutManager;
    }

    public abstract void onLoadMore();

    @Override public boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            _inDirection = false;
            // With no history the start point is 0, so a positive current coordinate gives a
            // negative difference and no trigger.
            final float initialX = event.getHistorySize() > 0 ? event.getHistoricalX(0) : 0.0f;
            final float initialY = event.getHistorySize() > 0 ? event.getHistoricalY(0) : 0.0f;
            final float x = event.getX();
            final float y = event.getY();
            final int touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
            // A finger moving up or left past the touch slop means the content advances forward.
            _inDirection =
                (_linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL
                    && (initialX - x) > touchSlop)
                    || (_linearLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL && (initialY - y) > touchSlop);
            if (_inDirection) {
              executeMove(v);
            }
        }
        // Returning false leaves the event to the view, so normal scrolling continues.
        return false;
    }

    @Override public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        super.onScrolled(recyclerView, dx, dy);
        _inDirection =
            (_linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL && dx > 0)
                || (_linearLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL && dy > 0);
        if (_inDirection) {
          executeMove(recyclerView);
        }
    }

    @Override public void onScrollStateChanged(final RecyclerView recyclerView,
        final int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (_inDirection && newState == RecyclerView.SCROLL_STATE_IDLE) {
          executeMove(recyclerView);
        }
    }

    private void executeMove(View view) {
        if (view instanceof ViewGroup) {
            final int itemCount = _linearLayoutManager.getItemCount();
            final int lastVisibleItem = _linearLayoutManager.findLastVisibleItemPosition();
            // With 20 items and a stored total of 0, the latch clears and the stored total becomes
            // 20. If the last visible item is 19, onLoadMore fires and the latch is set again.
            // Later calls at a count of 20 do nothing until new items arrive.
            if (_loading && (itemCount != _totalItemCount)
                && itemCount > lastVisibleItem) {
                _loading = false;
            }
            _totalItemCount = itemCount;
            _lastVisibleItem = lastVisibleItem;

            if (!_loading && _lastVisibleItem == _totalItemCount - 1) {
                _loading = true;
                onLoadMore();
            }
        }
    }
}
