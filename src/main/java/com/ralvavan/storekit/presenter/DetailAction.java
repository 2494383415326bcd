/*
 * Maps the widget's type to the model class that the detail activity's fragment factory is keyed
 * on. It then starts that activity with the reference as the item id. Types other than the four
 * listed, and an empty reference, return false and start nothing.
 */
package com.ralvavan.storekit.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.stitch.presentation.entity.Stitch;
import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetType;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchDefaultActionProcessor;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetInterface;
import com.ralvavan.storekit.StoreKit;
import com.ralvavan.storekit.activity.detailview.StoreKitDetailActivity;

/**
 * Opens the detail screen of the title, issue, category or store model a widget names by its
 * reference.
 */
public class DetailAction extends StitchDefaultActionProcessor {

    @Override
    protected boolean executeSpec(@NonNull Context context, @NonNull StitchWidgetInterface stitchWidget) {
        // Stays null for any other widget type, which the check below turns into false.
        Class<?> itemClass = null;
        if (stitchWidget.getType() == StitchWidgetType.TITLE) {
            itemClass = Title.class;
        } else if (stitchWidget.getType() == StitchWidgetType.ISSUE) {
            // Issue widgets send Issue.class; the detail activity uses IssueKiosk.class only for
            // push intents.
            itemClass = Issue.class;
        } else if (stitchWidget.getType() == StitchWidgetType.CATEGORY) {
            itemClass = Category.class;
        } else if (stitchWidget.getType() == StitchWidgetType.stitchView) {
            itemClass = Stitch.class;
        }
        // TextUtils.isEmpty rejects both a null and an empty reference.
        if (itemClass == null || TextUtils.isEmpty(stitchWidget.getReference())) {
            return false;
        }
        Intent intent = StoreKit.getInstance().getIntentFactory().getDetailActivityIntent(context);
        intent.putExtra(StoreKitDetailActivity.EXTRA_ITEM_ID, stitchWidget.getReference());
        // A Class is Serializable, so it travels as a serializable extra that the detail activity
        // reads back with getSerializableExtra; no locale extra is set, so it reads null there.
        intent.putExtra(StoreKitDetailActivity.EXTRA_ITEM_CLASS, itemClass);
        context.startActivity(intent);
        return true;
    }
}
