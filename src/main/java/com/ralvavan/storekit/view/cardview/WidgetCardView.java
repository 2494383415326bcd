package com.ralvavan.storekit.view.cardview;

import android.content.Context;

import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetRender;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetCardInterface;
import com.ralvavan.storekit.StoreKit;
import com.ralvavan.storekit.view.StoreKitWidgetView;

/**
 * A card widget: its label; a tap runs the app's action chain on the card (its reference names a
 * title, an issue, a category, a link...).
 */
public class WidgetCardView extends StoreKitWidgetView<StitchWidgetCardInterface> {

    public WidgetCardView(Context context) {
        // No list and no item action: the card shows only its label.
        super(context, StitchWidgetRender.Card, null, null);
        // _widget is read at tap time, so the tap always acts on the card shown now.
        setOnClickListener(view -> StoreKit.getInstance().getWidgetViewFactory().getDefaultActionProcessor().execute(getContext(), _widget));
    }

    @Override
    public void updateModel(StitchWidgetCardInterface widget) {
        super.updateModel(widget);
        // The label is refreshed after the base update on each new card.
        _label.setText(widget.getLabel());
    }
}
