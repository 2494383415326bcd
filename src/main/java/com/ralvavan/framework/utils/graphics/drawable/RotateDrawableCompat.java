/*
 * Wraps another drawable and draws it rotated about the centre of its bounds, for example around
 * (50, 25) for bounds of 100 by 50.
 */
package com.ralvavan.framework.utils.graphics.drawable;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.appcompat.graphics.drawable.DrawableWrapper;

/**
 * Draws a drawable turned by a fixed angle around its centre.
 */
public class RotateDrawableCompat extends DrawableWrapper {

    private final float _degrees;

    public RotateDrawableCompat(Drawable aDrawable, float aDegrees) {
        super(aDrawable);
        _degrees = aDegrees;
    }

    @Override
    public void draw(@NonNull Canvas aCanvas) {
        Rect bounds = getBounds();
        // The saved state is restored after drawing, so the rotation doesn't carry over to later
        // drawing on the same canvas.
        int saved = aCanvas.save();
        aCanvas.rotate(_degrees, bounds.exactCenterX(), bounds.exactCenterY());
        super.draw(aCanvas);
        aCanvas.restoreToCount(saved);
    }
}
