package com.ralvavan.storekit.util;

import java.util.Map;

/**
 * Helpers for the store's views.
 */
public final class StoreKitViewUtil {

    private StoreKitViewUtil() {
    }

    /**
     * @param metaDatas a title's settings
     * @return its covers' width over their height ("coverWidth" / "coverHeight"), or 0 when either
     * is missing, not a positive number
     */
    public static float getRatioDimensions(Map<String, Object> metaDatas) {
        float width = number(metaDatas.get("coverWidth"));
        float height = number(metaDatas.get("coverHeight"));
        // For example, 600 and "900" give 0.667. A 0, a negative number or NaN on either side
        // gives 0.
        return width > 0 && height > 0 ? width / height : 0;
    }

    private static float number(Object value) {
        try {
            // toString lets both numbers and numeric strings be read. Unparseable text counts as
            // missing.
            return value == null ? 0 : Float.parseFloat(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
