/*
 * Shows, in a horizontal pager, the featured items the connection helper returns for the widget's
 * reference, with the label hidden. updateModel hands the widget to the base class, then requests
 * the items asynchronously and passes the cards it builds to showItems.
 */
package com.ralvavan.storekit.view.featureditem;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralvavan.dp.connection.ConnectionHelperKiosk;
import com.ralvavan.stitch.domain.model.info.FeaturedItemInfo;
import com.ralvavan.stitch.presentation.entity.StitchWidgetCard;
import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetRender;
import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetType;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetInterface;
import com.ralvavan.storekit.StoreKit;
import com.ralvavan.storekit.view.StoreKitWidgetView;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager widget: a row of the featured items of the store page its reference names (an issue, a
 * title, a link...), from the backend; a tap runs the app's action chain on the item.
 */
public class WidgetFeaturedItemView extends StoreKitWidgetView<StitchWidgetInterface> {

    public WidgetFeaturedItemView(Context context) {
        super(context, StitchWidgetRender.Pager, new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false),
                StoreKit.getInstance().getWidgetViewFactory().getDefaultActionProcessor());
        // Hidden once here; updateModel never sets the label's text.
        _label.setVisibility(GONE);
    }

    @Override
    public void updateModel(final StitchWidgetInterface widget) {
        super.updateModel(widget);
        ConnectionHelperKiosk.getInstance(getContext()).getFeaturedItems(String.valueOf(widget.getReference()), "", (key, type, infos, error) -> {
            // Items are shown only while _widget is still the widget they were requested for, so a
            // late reply for an earlier model does not replace the current items.
            if (infos == null || widget != _widget) {
                return;
            }
            List<StitchWidgetCard> items = new ArrayList<>();
            for (FeaturedItemInfo info : infos) {
                // Matched by exact, case-sensitive enum constant name; infos whose type names no
                // constant are dropped, so there can be fewer cards than infos.
                for (StitchWidgetType itemType : StitchWidgetType.values()) {
                    if (itemType.name().equals(info.getType())) {
                        items.add(item(itemType, info.getReference(), info.getName()));
                    }
                }
            }
            showItems(items);
        });
    }
}
