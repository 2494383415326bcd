package com.ralvavan.framework.utils.view;

import android.content.res.Resources;

public final class Pixels {

    private Pixels() {
    }

    /**
     * @return the pixels of the density-independent length, on the device's display.
     */
    public static int convertDipsToPixels(int aDips) {
        // Uses the system display density, e.g. 16dp at density 2.0 gives 32px, rounded to the
        // nearest pixel.
        return Math.round(aDips * Resources.getSystem().getDisplayMetrics().density);
    }
}
