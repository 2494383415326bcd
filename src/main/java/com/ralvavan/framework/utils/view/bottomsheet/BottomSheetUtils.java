/*
 * Creates GenericBottomSheet instances for a layout resource and shows them under a tag. It skips
 * showing when a fragment with that tag is already present.
 */
package com.ralvavan.framework.utils.view.bottomsheet;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

public class BottomSheetUtils {

    public static void displayBottomSheet(AppCompatActivity activity, String bottomsheetTagName, GenericBottomSheet bottomSheet) {

        // show only if no fragment with this tag is already displayed
        if (activity.getSupportFragmentManager().findFragmentByTag(bottomsheetTagName) == null) {
            bottomSheet.show(activity.getSupportFragmentManager(), bottomsheetTagName);
            // Running the pending transaction now means that an immediate second call already
            // finds the tag and does not add a duplicate sheet.
            activity.getSupportFragmentManager().executePendingTransactions();
        }
    }

    public static GenericBottomSheet createBottomSheet(@LayoutRes int layoutId, Bundle arguments) {
        GenericBottomSheet bottomSheetDialogFragment = new GenericBottomSheet();

        bottomSheetDialogFragment.setLayoutRes(layoutId);

        // With null arguments the fragment keeps whatever arguments it already had.
        if (arguments != null) {
            bottomSheetDialogFragment.setArguments(arguments);
        }

        return bottomSheetDialogFragment;

    }


}
