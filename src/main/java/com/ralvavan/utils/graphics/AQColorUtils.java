package com.ralvavan.utils.graphics;

import android.graphics.Color;

public final class AQColorUtils {

    private static final double LUMINANCE_THRESHOLD = 0.5;

    private AQColorUtils() {
    }

    /**
     * @return black on a light background, white on a dark one.
     */
    public static int getOppositeColorFromBackground(int aBackgroundColor) {
        // Perceived brightness weights, scaled to 0..1: pure red gives 0.299 * 255 / 255 = 0.299,
        // below 0.5, so white.
        double luminance = (0.299 * Color.red(aBackgroundColor) + 0.587 * Color.green(aBackgroundColor)
                + 0.114 * Color.blue(aBackgroundColor)) / 255;
        return luminance > LUMINANCE_THRESHOLD ? Color.BLACK : Color.WHITE;
    }

    /**
     * @return the colour with its alpha multiplied by the factor.
     */
    public static int scaleAlpha(int aColor, float aFactor) {
        // Clamped to 0..255: alpha 200 with factor 2 gives 255, and a negative factor gives 0.
        int alpha = Math.max(0, Math.min(255, Math.round(Color.alpha(aColor) * aFactor)));
        return (aColor & 0x00FFFFFF) | (alpha << 24);
    }
}
