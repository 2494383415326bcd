/*
 * Adds an optional text label to the base widget contract.
 */
package com.ralvavan.stitch.presentation.entity.interfaces;

import androidx.annotation.Nullable;

public interface StitchWidgetCardInterface
        extends StitchWidgetInterface {

    @Nullable
    String getLabel();
}
