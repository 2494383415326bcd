package com.ralvavan.framework.utils.view;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * {@link NumberUtils} utility class<br/>
 * Provide some utils method for number conversion.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * Convert a String into an int.
     */
    public static int convertStringToInt(@NonNull String numericString) {
        // Rounds to the nearest integer, so "2.5" gives 3. An unparsable string gives -1, and an
        // empty string gives 0.
        return Math.round(NumberUtils.convertStringToFloat(numericString));
    }

    /**
     * Convert a String into a float.
     */
    public static float convertStringToFloat(@NonNull String numericString) {
        // -1 is the result when parsing fails. It cannot be told apart from a genuine "-1".
        float f = -1;
        if (!TextUtils.isEmpty(numericString)) {
            try {
                f = Float.valueOf(numericString);
            } catch (NumberFormatException e) {
                // do nothing
            }
        } else {
            // An empty string counts as 0, not as a failure.
            f = 0;
        }
        return f;
    }

}
