/*
 * Collects color and state-set pairs in order, then turns them into a ColorStateList, a
 * StateListDrawable of solid colors, or a tinted drawable. Each constant holds one state
 * attribute; a negated value means that state must be absent. Entries are checked in the order
 * they were appended, and the first whose states all hold wins, so an entry with no states acts as
 * a catch-all and belongs last.
 */
package com.ralvavan.framework.utils.view;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;
import java.util.List;

public class ColorStateListBuilder {

    public static final int[] ENABLED = new int[]{android.R.attr.state_enabled};
    public static final int[] DISABLED = new int[]{-android.R.attr.state_enabled};
    public static final int[] FOCUSED = new int[]{android.R.attr.state_focused};
    public static final int[] UNFOCUSED = new int[]{-android.R.attr.state_focused};
    public static final int[] ACTIVATED = new int[]{android.R.attr.state_activated};
    public static final int[] DEACTIVATED = new int[]{-android.R.attr.state_activated};
    public static final int[] PRESSED = new int[]{android.R.attr.state_pressed};
    public static final int[] UNPRESSED = new int[]{-android.R.attr.state_pressed};
    public static final int[] CHECKED = new int[]{android.R.attr.state_checked};
    public static final int[] UNCHECKED = new int[]{-android.R.attr.state_checked};
    public static final int[] SELECTED = new int[]{android.R.attr.state_selected};
    public static final int[] UNSELECTED = new int[]{-android.R.attr.state_selected};

    List<Item> _items = new ArrayList<>();

    /**
     * The state arrays are joined into one. Example: append(red, PRESSED, ENABLED) gives a total
     * length of 2 and {state_pressed, state_enabled}. With no states the array is empty, which
     * matches any state.
     */
    public void append(@ColorInt final int color, final int[]... states) {
        int stateLength = 0;
        for (int[] s : states) {
            stateLength += s.length;
        }

        final int[] mergedStates = new int[stateLength];
        int offset = 0;
        for (int[] s : states) {
            System.arraycopy(s, 0, mergedStates, offset, s.length);
            offset += s.length;
        }

        // The double-brace initializer creates an anonymous subclass of Item for each entry.
        _items.add(new Item() {{
            _color = color;
            _states = mergedStates;
        }});
    }

    @NonNull
    public ColorStateList build() {
        int size = _items.size();
        int[][] states = new int[size][];
        int[] colors = new int[size];

        for (int i = 0; i < size; i++) {
            Item item = _items.get(i);
            states[i] = item._states;
            colors[i] = item._color;
        }

        return new ColorStateList(states, colors);
    }

    @NonNull
    public StateListDrawable buildDrawable() {
        StateListDrawable drawable = new StateListDrawable();

        int itemSize = _items.size();

        for (int i = 0; i < itemSize; i++) {
            Item item = _items.get(i);
            // Each entry gets its own ColorDrawable. The drawable also picks the first state set
            // that matches.
            drawable.addState(item._states, new ColorDrawable(item._color));
        }

        return drawable;
    }

    @Nullable
    public Drawable applyTint(@NonNull Drawable drawable) {
        // wrap may return a different object, and that object carries the tint, so callers must
        // use the returned drawable and not the argument.
        Drawable newDrawable = DrawableCompat.wrap(drawable);

        // build() takes a snapshot of the entries, so appends made after this call do not change
        // this tint.
        DrawableCompat.setTintList(newDrawable, build());
        return newDrawable;
    }

    static class Item {
        int _color;
        int[] _states;
    }
}
