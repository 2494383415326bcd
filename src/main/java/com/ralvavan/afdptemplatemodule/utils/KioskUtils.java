package com.ralvavan.afdptemplatemodule.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralvavan.framework.utils.view.AQViewUtils;
import com.ralvavan.storekit.StoreKit;

/**
 * Helpers for the kiosk's views.
 */
public final class KioskUtils {

    private KioskUtils() {
    }

    /**
     * @return the drawable as an action bar icon: its own copy, in the colour drawn over the theme's
     * primary colour
     */
    public static Drawable createDrawableIcon(Context context, int drawableRes) {
        // Mutated so that the tint does not change other users of the same drawable resource.
        Drawable icon = AQViewUtils.getDrawable(context, drawableRes).mutate();
        // Needs the StoreKit instance and its kiosk theme to be set.
        icon.setTint(StoreKit.getInstance().getKioskTheme().getPrimaryOppositeColor());
        return icon;
    }
}
