package com.ralvavan.storekit.view.listview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetRender;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetListInterface;
import com.ralvavan.storekit.presenter.DetailAction;
import com.ralvavan.storekit.view.StoreKitWidgetView;

/**
 * A list widget: its label over a row of the titles it references (all when none, up to its
 * limit); a tap opens the title's detail screen.
 */
public class WidgetListView extends StoreKitWidgetView<StitchWidgetListInterface> {

    public WidgetListView(Context context, DetailAction detailAction) {
        // Taps go to the detail action instead of the app's default action processor.
        super(context, StitchWidgetRender.List, new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false), detailAction);
    }

    @Override
    public void updateModel(StitchWidgetListInterface widget) {
        super.updateModel(widget);
        _label.setText(widget.getLabel());
        // getLimit() is read only when a limit is set; otherwise 0 is passed, as the grid widget
        // does.
        showTitles(widget.getReferences(), widget.hasLimit() ? widget.getLimit() : 0);
    }
}
