/*
 * Grid widget contract adding a label, a see-all flag, an auto-fill flag and a minimum element
 * count to the base widget.
 */
package com.ralvavan.stitch.presentation.entity.interfaces;

import androidx.annotation.Nullable;

public interface StitchWidgetGridInterface
        extends StitchWidgetInterface {

    @Nullable
    public String getLabel();

    public boolean hasSeeAllButton();

    public boolean isAutoFill();

    public int getMinNumberOfElements();

}
