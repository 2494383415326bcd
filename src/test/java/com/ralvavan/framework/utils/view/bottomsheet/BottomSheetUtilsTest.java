/*
 * Shows a GenericBottomSheet through BottomSheetUtils on the app's main activity and checks it end
 * to end. A second display under the same tag is ignored, and the arguments and layout reach the
 * sheet. The updater runs once with the root view. The behaviour opens expanded, keeping the peek
 * height and hideable flag set beforehand. The layout is restored after the activity is recreated,
 * and collapsing removes the sheet. The main looper is idled after each step because fragment
 * transactions and behaviour changes are posted to it.
 */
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
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetUtilsTest {

    @Test
    public void sheetOpensExpandedOncePerTagAndDismissesWhenCollapsed() {
        ActivityController<NextGenKioskMainActivity> controller = Robolectric.buildActivity(NextGenKioskMainActivity.class).setup();
        AppCompatActivity activity = controller.get();
        List<View> initialised = new ArrayList<>();
        Bundle args = new Bundle();
        args.putString("issue", "42");
        GenericBottomSheet sheet = BottomSheetUtils.createBottomSheet(R.layout.nextgen_main_activity, args);
        // The updater receives the inflated root view. Collecting into a list lets the test count
        // the calls, which must be exactly one.
        sheet.setBottomSheetUpdater(initialised::add);
        sheet.setPeekHeight(120);
        sheet.setHideable(false);

        BottomSheetUtils.displayBottomSheet(activity, "sheet", sheet);
        // Same tag as the first call, so this second sheet must not replace the first: the lookup
        // by tag below still returns the original instance.
        BottomSheetUtils.displayBottomSheet(activity, "sheet", BottomSheetUtils.createBottomSheet(R.layout.nextgen_main_activity, null));
        // Fragment commits run on the main looper, so idling it makes the sheet's view and dialog
        // exist before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(sheet, activity.getSupportFragmentManager().findFragmentByTag("sheet"));
        assertEquals("42", sheet.getArguments().getString("issue"));
        assertEquals(1, initialised.size());
        assertSame(sheet.getRootView(), initialised.get(0));
        assertNotNull(sheet.getRootView().findViewById(R.id.home_content));
        // The behaviour is looked up on the root view's parent, not on the inflated layout itself.
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) sheet.getRootView().getParent());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.getState());
        assertEquals(120, behavior.getPeekHeight());
        assertFalse(behavior.isHideable());
        assertTrue(sheet.getDialog().isShowing());

        // recreated with its activity (e.g. turned), the sheet shows its layout again
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation gives the activity a new fragment manager with a restored fragment, so the
        // sheet is looked up again by its tag.
        sheet = (GenericBottomSheet) controller.get().getSupportFragmentManager().findFragmentByTag("sheet");
        assertNotNull(sheet.getRootView().findViewById(R.id.home_content));

        behavior = BottomSheetBehavior.from((View) sheet.getRootView().getParent());
        // Moving to collapsed is expected to dismiss the sheet, so once the looper runs, the sheet
        // is no longer added.
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isAdded());
    }
}
