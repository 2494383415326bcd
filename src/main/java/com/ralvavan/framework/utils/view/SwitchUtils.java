package com.ralvavan.framework.utils.view;

import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class SwitchUtils {
    public static void setCheckBoxColors(SwitchCompat switchButton, @ColorInt int checkedTrackColor, @ColorInt int checkedThumbColor) {
        // The tint lists are indexed in the same order as these states: unchecked first, then
        // checked.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked} // checked
        };

        // The track uses a fixed grey when unchecked and checkedTrackColor when checked. The thumb
        // uses a light grey when unchecked and checkedThumbColor when checked.
        int[] trackColor = new int[]{Color.parseColor("#999999"), checkedTrackColor};
        int[] thumbColor = new int[]{Color.parseColor("#dddddd"), checkedThumbColor};

        DrawableCompat.setTintList(DrawableCompat.wrap(switchButton.getThumbDrawable()), new ColorStateList(states, thumbColor));
        DrawableCompat.setTintList(DrawableCompat.wrap(switchButton.getTrackDrawable()), new ColorStateList(states, trackColor));
    }

}
