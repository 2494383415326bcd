/*
 * Starts the new-subscription screen for widgets of type SUBSCRIPTION, passing their references as
 * offer ids when there are any. Any other widget type returns false.
 */
package com.ralvavan.storekit.presenter;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetType;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchDefaultActionProcessor;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetInterface;
import com.ralvavan.storekit.StoreKit;
import com.ralvavan.storekit.view.detailview.subscription.NewSubscriptionActivity;

import java.util.ArrayList;

/**
 * Opens the subscription offers of a subscription widget (the offers it references; all when none).
 */
public class SubscriptionAction extends StitchDefaultActionProcessor {

    @Override
    protected boolean executeSpec(@NonNull Context context, @NonNull StitchWidgetInterface stitchWidget) {
        if (stitchWidget.getType() != StitchWidgetType.SUBSCRIPTION) {
            return false;
        }
        Intent intent = StoreKit.getInstance().getIntentFactory().getNewSubscriptionActivityIntent(context);
        // Unlike SeeAllAction, an empty reference list is treated like null and the extra is left
        // off, so the offers screen gets the same intent in both cases; copying into an ArrayList
        // is needed for this extra.
        if (stitchWidget.getReferences() != null && !stitchWidget.getReferences().isEmpty()) {
            intent.putStringArrayListExtra(NewSubscriptionActivity.EXTRA_OFFER_IDS, new ArrayList<>(stitchWidget.getReferences()));
        }
        context.startActivity(intent);
        return true;
    }
}
