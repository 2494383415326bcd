/*
 * Answers the tap on a grid's "see all" button by starting SeeAllActivity with the grid's label
 * and, when present, its references as title ids. Widgets that are not grids, or grids without the
 * button, return false.
 */
package com.ralvavan.storekit.presenter;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.ralvavan.stitch.presentation.entity.interfaces.StitchDefaultActionProcessor;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetGridInterface;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetInterface;
import com.ralvavan.storekit.StoreKit;
import com.ralvavan.storekit.activity.SeeAllActivity;

import java.util.ArrayList;

/**
 * Opens the list of all the titles of a grid that has a "see all" button.
 */
public class SeeAllAction extends StitchDefaultActionProcessor {

    @Override
    protected boolean executeSpec(@NonNull Context context, @NonNull StitchWidgetInterface stitchWidget) {
        // The cast below is only reached once the widget is known to be a grid with the button.
        if (!(stitchWidget instanceof StitchWidgetGridInterface) || !((StitchWidgetGridInterface) stitchWidget).hasSeeAllButton()) {
            return false;
        }
        Intent intent = StoreKit.getInstance().getIntentFactory().getSeeAllActivityIntent(context);
        intent.putExtra(SeeAllActivity.EXTRA_LABEL, ((StitchWidgetGridInterface) stitchWidget).getLabel());
        // Null references leave the extra off, so SeeAllActivity reads null ids; an empty list is
        // still sent. The copy is needed because putStringArrayListExtra takes an ArrayList.
        if (stitchWidget.getReferences() != null) {
            intent.putStringArrayListExtra(SeeAllActivity.EXTRA_TITLE_IDS, new ArrayList<>(stitchWidget.getReferences()));
        }
        context.startActivity(intent);
        return true;
    }
}
