package com.ralvavan.stitch.domain.utils.view;

import android.content.Context;

public final class StitchUtils {

    /**
     * A smallest width of exactly 600dp counts as a tablet.
     */
    private static final int TABLET_SMALLEST_WIDTH_DP = 600;

    private StitchUtils() {
    }

    /**
     * @return true on a phone-sized screen (smallest width under 600dp).
     */
    public static boolean isSmartphone(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < TABLET_SMALLEST_WIDTH_DP;
    }
}
