package com.ralvavan.storekit.view.gridview;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.ralvavan.kiosk.R;
import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetRender;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetGridInterface;
import com.ralvavan.storekit.StoreKit;
import com.ralvavan.storekit.presenter.SeeAllAction;
import com.ralvavan.storekit.view.StoreKitWidgetView;

/**
 * A grid widget: its label over two columns of the titles it references (all when none), a tap
 * running the app's action chain, and its "see all" button, which opens the list of them all.
 */
public class WidgetGridView extends StoreKitWidgetView<StitchWidgetGridInterface> {

    private final TextView _seeAll;

    public WidgetGridView(Context context, final SeeAllAction seeAllAction) {
        // Two columns.
        super(context, StitchWidgetRender.Grid, new GridLayoutManager(context, 2),
                StoreKit.getInstance().getWidgetViewFactory().getDefaultActionProcessor());
        // The button is appended to _column, so it comes after whatever the superclass placed
        // there.
        _seeAll = new ItemView(context, null);
        _seeAll.setText(R.string.storekit_see_all);
        // _widget is read at tap time, so the button acts on the widget currently bound, not on
        // one from construction.
        _seeAll.setOnClickListener(view -> seeAllAction.execute(getContext(), _widget));
        _column.addView(_seeAll);
    }

    @Override
    public void updateModel(StitchWidgetGridInterface widget) {
        super.updateModel(widget);
        _label.setText(widget.getLabel());
        _seeAll.setVisibility(widget.hasSeeAllButton() ? VISIBLE : GONE);
        // 0 is the value WidgetListView passes when its widget has no limit.
        showTitles(widget.getReferences(), 0);
    }
}
