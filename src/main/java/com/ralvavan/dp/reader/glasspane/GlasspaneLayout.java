/*
 * Lays the children out in two passes for measuring and two for placing. Bars go first, stacked
 * from the top or the bottom edge. The rest fill the height left over. The shadow of a top bar
 * overlaps the content, so only its height above the shadow counts. For example, a height of 1000,
 * a 120-pixel top bar with a 20-pixel shadow and an 80-pixel bottom bar give content from y=100 to
 * y=920.
 */
package com.ralvavan.dp.reader.glasspane;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the reader's bars out over its content: bars (children with {@link LayoutParams}) at the
 * top or bottom, stacked in order; the other children fill the room left between them, going on
 * under the shadow of the top bars.
 */
public class GlasspaneLayout extends ViewGroup {

    public static class LayoutParams extends ViewGroup.LayoutParams {

        public enum Position {
            TOP, BOTTOM
        }

        /**
         * Only TOP is told apart; any other value, BOTTOM or null, is stacked at the bottom.
         */
        final Position _position;
        /** The height, at the bottom of a top bar, that is only shadow over the content. */
        public int _shadowSize;

        public LayoutParams(int aWidth, int aHeight, Position aPosition) {
            super(aWidth, aHeight);
            _position = aPosition;
        }
    }

    public GlasspaneLayout(Context aContext) {
        super(aContext);
    }

    /**
     * The given sizes are taken whatever the spec's mode, and this view always reports them as its
     * own size.
     */
    @Override
    protected void onMeasure(int aWidthMeasureSpec, int aHeightMeasureSpec) {
        int width = MeasureSpec.getSize(aWidthMeasureSpec);
        int height = MeasureSpec.getSize(aHeightMeasureSpec);
        int top = 0;
        int bottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && child.getLayoutParams() instanceof LayoutParams) {
                // Each bar is measured against the whole view's specs, not against the room the
                // other bars leave, so bars together can be taller than the view.
                measureChild(child, aWidthMeasureSpec, aHeightMeasureSpec);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (lp._position == LayoutParams.Position.TOP) {
                    top += child.getMeasuredHeight() - lp._shadowSize;
                }
                else {
                    bottom += child.getMeasuredHeight();
                }
            }
        }
        // The result is clamped at 0 so that bars taller than the view can't yield a negative
        // exact spec.
        int contentHeight = Math.max(0, height - top - bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && !(child.getLayoutParams() instanceof LayoutParams)) {
                // Content children get exactly the remaining size. The layout pass relies on this
                // measured height to fill the gap between the bars.
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean aChanged, int aLeft, int aTop, int aRight, int aBottom) {
        int width = aRight - aLeft;
        int top = 0;
        int bottom = aBottom - aTop;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int height = child.getMeasuredHeight();
                if (lp._position == LayoutParams.Position.TOP) {
                    child.layout(0, top, width, top + height);
                    // The next top bar, and the content, start at the top of this bar's shadow
                    // rather than below it.
                    top += height - lp._shadowSize;
                }
                else {
                    // Bottom bars stack upward in child order: the first one added sits at the
                    // very bottom.
                    child.layout(0, bottom - height, width, bottom);
                    bottom -= height;
                }
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && !(child.getLayoutParams() instanceof LayoutParams)) {
                // Each content child starts at the same y, so several of them overlap instead of
                // stacking.
                child.layout(0, top, width, top + child.getMeasuredHeight());
            }
        }
    }
}
