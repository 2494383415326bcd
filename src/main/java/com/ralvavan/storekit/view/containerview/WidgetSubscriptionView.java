/*
 * Shows a subscription widget's content according to the user's offers. updateModel clears the old
 * child and hides the offers button, then asks the subscription manager for the offers. If the
 * same widget is still shown when they arrive, it decides whether the user is subscribed.
 * showChild then builds the chosen child through the app's widget view factory and places it in
 * the frame below the hidden label.
 */
package com.ralvavan.storekit.view.containerview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.kiosk.R;
import com.ralvavan.stitch.presentation.entity.StitchWidget;
import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetRender;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetSubscriptionInterface;
import com.ralvavan.stitch.presentation.view.AbsWidgetView;
import com.ralvavan.storekit.StoreKit;
import com.ralvavan.storekit.view.StoreKitWidgetView;

/**
 * A subscription widget: once the offers are known, its subscribed child widget when the user
 * holds one of the offers it references (any offer when none), else its other child and a button
 * that runs the app's action chain on the widget (which opens the offers).
 */
public class WidgetSubscriptionView extends StoreKitWidgetView<StitchWidgetSubscriptionInterface> {

    private final FrameLayout _child;
    private final TextView _offers;

    public WidgetSubscriptionView(Context context) {
        super(context, StitchWidgetRender.Container, null, null);
        // The label is hidden; only the child frame and the offers button are shown.
        _label.setVisibility(GONE);
        _child = new FrameLayout(context);
        _column.addView(_child);
        _offers = new ItemView(context, null);
        _offers.setText(R.string.storekit_see_offers);
        _offers.setVisibility(GONE);
        _offers.setOnClickListener(view -> StoreKit.getInstance().getWidgetViewFactory().getDefaultActionProcessor().execute(getContext(), _widget));
        _column.addView(_offers);
    }

    @Override
    public void updateModel(final StitchWidgetSubscriptionInterface widget) {
        super.updateModel(widget);
        _child.removeAllViews();
        _offers.setVisibility(GONE);
        StoreKit.getInstance().getKioskKitManagerFactory().getSubscriptionManager().retrieveProducts(Callback.REQUEST_DEFAULT, (products, flags, error) -> {
            // A null answer, or an answer for a widget that has since been replaced, leaves the
            // view as it was cleared above.
            if (products == null || widget != _widget) {
                return;
            }
            boolean subscribed = false;
            for (Product product : products) {
                // With no references every offer counts. For example, references [a], with offer a
                // not held and offer b held, give false, so the not-subscribed child and the
                // button show.
                boolean referenced = widget.getReferences() == null || widget.getReferences().isEmpty() || widget.getReferences().contains(product.getId());
                subscribed |= referenced && product.isSubscribed();
            }
            showChild(subscribed ? widget.getSubscribedWidget() : widget.getNoSubscribedWidget());
            _offers.setVisibility(subscribed ? GONE : VISIBLE);
        });
    }

    @SuppressWarnings("unchecked")
    private void showChild(StitchWidget child) {
        // Cleared again so that a repeated answer replaces the child rather than stacking a second
        // one.
        _child.removeAllViews();
        if (child != null && child.getRender() != null) {
            AbsWidgetView view = StoreKit.getInstance().getWidgetViewFactory().createWidgetView(getContext(), child.getRender().getTypeCode());
            // A render type the factory has no view for leaves the frame empty.
            if (view != null) {
                view.updateModel(child);
                _child.addView(view);
            }
        }
    }
}
