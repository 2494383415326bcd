/*
 * Puts a subscription explanation text into a child TextView, and hides the whole view for a
 * global licence that has no text. No constructor inflates a layout, so the
 * tvExplanationSubscription child must already be present, for example from XML, before
 * updateModel is called.
 */
package com.ralvavan.storekit.view.detailview.subscription.item;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvavan.kiosk.R;
import com.ralvavan.stitch.presentation.view.generic.GenericItemObserverInterface;
import com.ralvavan.storekit.data.cellviewDTO.SubscriptionInfoViewDTO;

public class SubscriptionInfoView extends FrameLayout implements GenericItemObserverInterface<SubscriptionInfoViewDTO> {

    public SubscriptionInfoView(Context context) {
        super(context);
    }

    public SubscriptionInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscriptionInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SubscriptionInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void updateModel(SubscriptionInfoViewDTO subscriptionInfoViewDTO) {
        // Non-empty text is shown. Empty or null text hides the view only when the DTO reports a
        // global licence; otherwise the view is left as it is.
        if (!TextUtils.isEmpty(subscriptionInfoViewDTO.getSubscriptionExplanationText())) {
            // The TextView is looked up again on each update rather than kept in a field.
            TextView textView = findViewById(R.id.tvExplanationSubscription);
            textView.setText(subscriptionInfoViewDTO.getSubscriptionExplanationText());
        }
        else {
            if (subscriptionInfoViewDTO.isGlobalLicence()) {
                setVisibility(GONE);
            }
        }
    }
}
