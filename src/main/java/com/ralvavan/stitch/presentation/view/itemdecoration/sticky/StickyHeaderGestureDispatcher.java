package com.ralvavan.stitch.presentation.view.itemdecoration.sticky;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handling of a sticky widget view. A sticky widget is shown as a list header in its own
 * layer above the list, where it gets its touches first-hand, so nothing is taken from the view's
 * own handling: no touch is consumed or intercepted here.
 */
public class StickyHeaderGestureDispatcher {

    /**
     * @return true if the touch was consumed here
     */
    public boolean onTouch(View view, MotionEvent event) {
        // Always false, so the touch goes on to the view's own handling.
        return false;
    }

    /**
     * @return true if the touch is taken from the view's children
     */
    public boolean onInterceptTouchEvent(View view, MotionEvent event) {
        // Always false, so the children keep receiving the whole gesture.
        return false;
    }
}
