package com.ralvavan.stitch.presentation.controller.interfaces.parallax;

/**
 * A widget view that can move its content as it scrolls inside a RecyclerView.
 */
public interface WidgetItemParallaxed {

    /**
     * Called when the view is laid out in its list (AbsWidgetView passes the parent's height, then
     * 0 and 0).
     */
    void animateItemInRecyclerView(int parentHeight, int originalTop, int destinationTop);
}
