/*
 * Static view helpers: one loads a drawable resource through AppCompat, so vector drawables
 * inflate through AppCompat's loader, and the other sets a view's background.
 */
package com.ralvavan.framework.utils.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;

public final class AQViewUtils {

    /**
     * Private, so the class is never instantiated and its members are used statically.
     */
    private AQViewUtils() {
    }

    /**
     * @return the drawable (vector ones included).
     */
    public static Drawable getDrawable(Context aContext, @DrawableRes int aDrawableRes) {
        return AppCompatResources.getDrawable(aContext, aDrawableRes);
    }

    public static void setBackgroundDrawable(View aView, Drawable aDrawable) {
        aView.setBackground(aDrawable);
    }
}
