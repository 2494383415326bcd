/*
 * Stand-in for Fresco's ScaleTypeDrawable (see SimpleDraweeView): draws the drawable it wraps over
 * its whole bounds (the placeholders it wraps are solid shapes, so cropping changes nothing).
 */
package com.facebook.drawee.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

public class ScaleTypeDrawable extends InsetDrawable {

    public ScaleTypeDrawable(Drawable drawable, ScalingUtils.ScaleType scaleType) {
        // Ignores scaleType; Fresco scales by it.
        super(drawable, 0);
    }
}
