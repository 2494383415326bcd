package com.ralvavan.framework.utils.view.bottomsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ralvavan.afdptemplatenextgen.R;
import com.ralvavan.afdptemplatenextgen.activities.NextGenKioskMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetUtilsTest {

    @Test
    public void sheetOpensExpandedOncePerTagAndDismissesWhenCollapsed() {
        AppCompatActivity activity = Robolectric.buildActivity(NextGenKioskMainActivity.class).setup().get();
        List<View> initialised = new ArrayList<>();
        Bundle args = new Bundle();
        args.putString("issue", "42");
        GenericBottomSheet sheet = BottomSheetUtils.createBottomSheet(R.layout.nextgen_main_activity, args);
        sheet.setBottomSheetUpdater(initialised::add);

        BottomSheetUtils.displayBottomSheet(activity, "sheet", sheet);
        BottomSheetUtils.displayBottomSheet(activity, "sheet", BottomSheetUtils.createBottomSheet(R.layout.nextgen_main_activity, null));
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(sheet, activity.getSupportFragmentManager().findFragmentByTag("sheet"));
        assertEquals("42", sheet.getArguments().getString("issue"));
        assertEquals(1, initialised.size());
        assertSame(sheet.getRootView(), initialised.get(0));
        assertNotNull(sheet.getRootView().findViewById(R.id.home_content));
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) sheet.getRootView().getParent());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.getState());
        assertTrue(sheet.getDialog().isShowing());

        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isAdded());
    }
}
