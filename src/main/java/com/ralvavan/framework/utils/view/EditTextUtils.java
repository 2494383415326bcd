package com.ralvavan.framework.utils.view;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.EditText;

public final class EditTextUtils {

    private EditTextUtils() {
    }

    /**
     * Tints the text cursor (Android 10 and up, where the cursor drawable can be set).
     */
    public static void setCursorDrawableColor(EditText aEditText, int aColor) {
        // Below Android 10 the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable cursor = aEditText.getTextCursorDrawable();
            if (cursor != null) {
                // mutate() keeps the tint on this cursor only, not on other views sharing the same
                // drawable state.
                cursor = cursor.mutate();
                cursor.setTint(aColor);
                aEditText.setTextCursorDrawable(cursor);
            }
        }
    }
}
