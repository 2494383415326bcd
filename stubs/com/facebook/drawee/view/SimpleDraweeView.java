/*
 * Stand-in for Fresco's SimpleDraweeView (Fresco's image pipeline is not in the build): a plain
 * ImageView whose hierarchy shows the placeholder until an image is set.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class SimpleDraweeView extends ImageView {

    private final GenericDraweeHierarchy _hierarchy = new GenericDraweeHierarchy(this);

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenericDraweeHierarchy getHierarchy() {
        return _hierarchy;
    }
}
