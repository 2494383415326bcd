/*
 * Resolves analytics labels for a view key with its panel class, or for a widget; both methods
 * return void and pass the label to an ILabelRetriever.
 */
package com.ralvavan.stitch.presentation.service.tracking;

import androidx.annotation.NonNull;

import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetInterface;

public interface AnalyticsLabelServiceInterface {

    void getViewName(@NonNull final String viewKey, @NonNull final Class panelClass, @NonNull final ILabelRetriever listener);
    void getWidgetLabel(final StitchWidgetInterface widget, @NonNull final ILabelRetriever listener);
}
