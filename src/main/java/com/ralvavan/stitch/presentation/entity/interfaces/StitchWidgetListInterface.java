/*
 * List widget contract with a label, a see-all flag and an item limit paired with a hasLimit flag.
 */
package com.ralvavan.stitch.presentation.entity.interfaces;

import androidx.annotation.Nullable;

public interface StitchWidgetListInterface
        extends StitchWidgetInterface {

    @Nullable
    String getLabel();

    boolean hasSeeAllButton();

    boolean hasLimit();

    int getLimit();
}
