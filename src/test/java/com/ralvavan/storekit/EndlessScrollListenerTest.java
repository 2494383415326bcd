/*
 * Drives an EndlessScrollListener by hand over a RecyclerView whose adapter serves `_count` blank
 * 100 px items in a 100×400 px viewport, and counts its onLoadMore calls in `_loads`. The test
 * expects no load at the top or when scrolling back, one load for repeated forward scrolls at the
 * end, and a second load only after the list grows and is scrolled to its new end.
 */
package com.ralvavan.storekit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EndlessScrollListenerTest {

    /**
     * Read live by the adapter's getItemCount, so raising it and calling notifyDataSetChanged
     * lengthens the list.
     */
    private int _count = 20;
    private int _loads;

    @Test
    public void loadsOnceWhenTheLastItemShowsMovingForwardAgainOnlyAfterTheCountChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                // Fixed 100 px items in a 400 px tall list show four rows, so scrolling to
                // position 19 puts the last of 20 items on screen.
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return _count;
            }
        });
        EndlessScrollListener listener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                _loads++;
            }
        };
        scrollTo(list, 0);
        // At the top only positions 0–3 are laid out, far from item 19, so no load is expected.
        listener.onScrolled(list, 0, 10);
        assertEquals(0, _loads);

        scrollTo(list, 19);
        // A negative dy means scrolling back, which must not load even though the last item is
        // visible.
        listener.onScrolled(list, 0, -10);
        assertEquals(0, _loads);
        // Two forward scrolls and an idle state at the same end must together give a single load,
        // not one per event.
        listener.onScrolled(list, 0, 10);
        listener.onScrolled(list, 0, 10);
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, _loads);

        // Growing from 20 to 30 items changes the count, which is what lets a forward scroll at
        // the new end (position 29) load a second time.
        _count = 30;
        list.getAdapter().notifyDataSetChanged();
        scrollTo(list, 29);
        listener.onScrolled(list, 0, 10);
        assertEquals(2, _loads);
    }

    private static void scrollTo(RecyclerView list, int position) {
        // The list is never attached to a window, so the explicit measure and layout below are
        // what place the children at the requested position.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 400);
    }
}
