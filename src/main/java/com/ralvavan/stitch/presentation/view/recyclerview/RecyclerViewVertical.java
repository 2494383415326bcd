package com.ralvavan.stitch.presentation.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The vertical list of a store model's widgets.
 */
public class RecyclerViewVertical extends RecyclerView {

    public RecyclerViewVertical(Context context) {
        this(context, null);
    }

    public RecyclerViewVertical(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Top to bottom, not reversed; set here so every instance lays out the same way.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * An element of the list that may scroll sideways itself.
     */
    public interface HorizontalScrollableElementInterface {

        /**
         * True when the element takes sideways drags itself.
         */
        boolean isElementHorizontallyScrollable();
    }
}
