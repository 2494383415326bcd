/*
 * Lays out a vertical list of banners inside a StickyHeaderLayout and checks where the sticky
 * headers are drawn as the list scrolls. Sticky banners do not become rows: each one heads the
 * rows after it, and the layout's header layer holds one view per visible group, placed by
 * translationY. Each check needs measure, layout and draw in that order, which draw runs at a
 * fixed size.
 */
package com.ralvavan.stitch.presentation.view.itemdecoration.sticky;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvavan.stitch.presentation.entity.StitchWidget;
import com.ralvavan.stitch.presentation.entity.StitchWidgetBanner;
import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetRender;
import com.ralvavan.stitch.presentation.factory.impl.StitchWidgetFactoryImpl;
import com.ralvavan.stitch.presentation.view.AbsWidgetView;
import com.ralvavan.stitch.presentation.view.recyclerview.RecyclerViewVertical;
import com.ralvavan.stitch.presentation.view.recyclerview.StitchWidgetAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickyHeadersTest {

    /**
     * Sticky banners become group headers rather than list rows; height is in pixels.
     */
    private static StitchWidget banner(String id, int height, boolean sticky) {
        StitchWidgetBanner banner = new StitchWidgetBanner();
        banner.setId(id);
        banner.setRender(StitchWidgetRender.Banner);
        banner.setHeight(height);
        banner.setSticky(sticky);
        return banner;
    }

    private static void draw(View view) {
        // Exact 400x500 specs make the row tops and header offsets deterministic.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 500);
        // Headers are read after this pass, so their positions are the ones set while drawing.
        view.draw(new Canvas(Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888)));
    }

    /** The header views shown, as "id@top". */
    private static List<String> headers(StickyHeaderLayout layout) {
        // The header layer is the layout's child at index 1.
        ViewGroup layer = (ViewGroup) layout.getChildAt(1);
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < layer.getChildCount(); i++) {
            AbsWidgetView header = (AbsWidgetView) layer.getChildAt(i);
            // translationY is cast to int, so "s2@250" means a header 250 pixels below the
            // layout's top.
            headers.add(header.getModel().getId() + "@" + (int) header.getTranslationY());
        }
        return headers;
    }

    @Test
    public void theFirstItemOfEachGroupGetsItsHeaderWhichStaysOnTopUntilTheNextPushesItUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<StitchWidget> widgets = new ArrayList<>();
        widgets.add(banner("s1", 50, true));
        widgets.add(banner("b1", 100, false));
        widgets.add(banner("b2", 100, false));
        widgets.add(banner("s2", 50, true));
        for (int i = 3; i < 8; i++) {
            widgets.add(banner("b" + i, 100, false));
        }
        StitchWidgetAdapter adapter = new StitchWidgetAdapter(new StitchWidgetFactoryImpl(), widgets);
        RecyclerViewVertical list = new RecyclerViewVertical(activity);
        list.setAdapter(adapter);
        StickyHeaderLayout layout = new StickyHeaderLayout(activity, list, adapter);

        draw(layout);
        // Nine widgets give seven rows, because the two sticky banners are left out.
        assertEquals(7, adapter.getItemCount());
        // Each group's first item leaves a header-high gap above it, where its header is drawn.
        assertEquals(50, list.getChildAt(0).getTop());
        // Trace: b1 spans 50..150 and b2 spans 150..250, then a 50-pixel gap is left for s2's
        // header, so b3 starts at 300.
        assertEquals(300, list.getChildAt(2).getTop());
        // Each header sits in its own gap: s1 at 0 and s2 at 250.
        assertEquals(List.of("s1@0", "s2@250"), headers(layout));

        list.scrollBy(0, 100);
        draw(layout);
        // After 100 pixels s1 stays pinned at 0, while s2 follows its gap up from 250 to 150.
        assertEquals(List.of("s1@0", "s2@150"), headers(layout));

        list.scrollBy(0, 120);
        draw(layout);
        // After 220 pixels s2's gap is at 30, less than s1's 50-pixel height, so s2 pushes s1 up
        // to 30 - 50 = -20.
        assertEquals(List.of("s1@-20", "s2@30"), headers(layout));

        list.scrollBy(0, 300);
        draw(layout);
        // At 520 pixels s1's group has scrolled away, leaving only s2, pinned at 0.
        assertEquals(List.of("s2@0"), headers(layout));

        // a child no longer bound to a position (its data changed, not laid out again) gets no gap
        adapter.notifyDataSetChanged();
        // Starting from a non-empty rect shows that getItemOffsets clears it rather than leaving
        // it unchanged.
        Rect gap = new Rect(1, 1, 1, 1);
        list.getItemDecorationAt(0).getItemOffsets(gap, list.getChildAt(0), list, new RecyclerView.State());
        assertEquals(new Rect(), gap);
    }
}
