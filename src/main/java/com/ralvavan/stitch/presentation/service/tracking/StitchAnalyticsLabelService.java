package com.ralvavan.stitch.presentation.service.tracking;

import androidx.annotation.NonNull;

import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetInterface;

/**
 * The analytics labels of the store's views and widgets, answered at once: a view is labelled by
 * its key, a widget by its type and id (e.g. "web/w2").
 */
public class StitchAnalyticsLabelService implements AnalyticsLabelServiceInterface {

    @Override
    public void getViewName(@NonNull String viewKey, @NonNull Class panelClass, @NonNull ILabelRetriever listener) {
        // The key alone is the label; panelClass plays no part in it.
        listener.onLabelRetrieved(viewKey);
    }

    @Override
    public void getWidgetLabel(StitchWidgetInterface widget, @NonNull ILabelRetriever listener) {
        // A null widget gets an empty label; the listener is called either way.
        listener.onLabelRetrieved(widget == null ? "" : widget.getType() + "/" + widget.getId());
    }
}
