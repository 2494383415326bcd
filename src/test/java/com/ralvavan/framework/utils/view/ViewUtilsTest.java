/*
 * Checks three view helpers on Robolectric: NumberUtils' string parsing with its fallbacks,
 * ColorStateListBuilder's colour lists and state drawables, and SwitchUtils' tinting of a
 * SwitchCompat. The switch test needs a real activity context, so it builds the app's main
 * activity first. It also uses a drawable subclass that records the tint list it receives, so the
 * colours for the checked and unchecked states can be read back.
 */
package com.ralvavan.framework.utils.view;

import static org.junit.Assert.assertEquals;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ralvavan.afdptemplatenextgen.activities.NextGenKioskMainActivity;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    @Test
    public void numbersParseRoundAndFallBack() {
        // A decimal string such as 2.5 gives 3, and the empty string gives 0. The float parser
        // instead returns -1 for text it can't parse.
        assertEquals(3, NumberUtils.convertStringToInt("2.5"));
        assertEquals(0, NumberUtils.convertStringToInt(""));
        assertEquals(-1f, NumberUtils.convertStringToFloat("twelve"), 0f);
    }

    @Test
    public void colourStatesMatchInInsertionOrder() {
        ColorStateListBuilder builder = new ColorStateListBuilder();
        // Entries are matched in the order they were appended, and the first whose states all hold
        // wins. RED needs both pressed and checked. BLUE is returned for a state set lacking
        // state_enabled, as the second check shows. GREEN has no states and catches everything
        // else.
        builder.append(Color.RED, ColorStateListBuilder.PRESSED, ColorStateListBuilder.CHECKED);
        builder.append(Color.BLUE, ColorStateListBuilder.DISABLED);
        builder.append(Color.GREEN);

        ColorStateList list = builder.build();
        // This set holds pressed, checked and enabled, so RED matches first even though the
        // state-less GREEN entry would match too.
        int[] pressedChecked = {android.R.attr.state_pressed, android.R.attr.state_checked, android.R.attr.state_enabled};
        assertEquals(Color.RED, list.getColorForState(pressedChecked, 0));
        assertEquals(Color.BLUE, list.getColorForState(new int[]{android.R.attr.state_pressed}, 0));
        assertEquals(Color.GREEN, list.getColorForState(new int[]{android.R.attr.state_enabled}, 0));

        StateListDrawable drawable = builder.buildDrawable();
        // The drawable built from the same entries must select the GREEN layer for a plain enabled
        // state, just as the list does.
        drawable.setState(new int[]{android.R.attr.state_enabled});
        assertEquals(Color.GREEN, ((ColorDrawable) drawable.getCurrent()).getColor());
    }

    /**
     * Records the tint list SwitchUtils hands to the drawable, so the test can query its colour
     * per state. It still passes the list on to ColorDrawable.
     */
    private static class TintedDrawable extends ColorDrawable {
        ColorStateList tint;

        @Override
        public void setTintList(ColorStateList tint) {
            this.tint = tint;
            super.setTintList(tint);
        }
    }

    @Test
    public void switchTintsThumbAndTrackByCheckedState() {
        SwitchCompat switchButton = new SwitchCompat(Robolectric.buildActivity(NextGenKioskMainActivity.class).setup().get());
        TintedDrawable thumb = new TintedDrawable();
        TintedDrawable track = new TintedDrawable();
        switchButton.setThumbDrawable(thumb);
        switchButton.setTrackDrawable(track);
        // Per the asserts below, the track takes the first colour (GREEN) and the thumb the second
        // (WHITE) when checked. Unchecked, both fall back to fixed greys.
        SwitchUtils.setCheckBoxColors(switchButton, Color.GREEN, Color.WHITE);

        int[] checked = {android.R.attr.state_checked};
        int[] unchecked = {};
        assertEquals(Color.WHITE, thumb.tint.getColorForState(checked, 0));
        assertEquals(Color.parseColor("#dddddd"), thumb.tint.getColorForState(unchecked, 0));
        assertEquals(Color.GREEN, track.tint.getColorForState(checked, 0));
        assertEquals(Color.parseColor("#999999"), track.tint.getColorForState(unchecked, 0));
    }
}
