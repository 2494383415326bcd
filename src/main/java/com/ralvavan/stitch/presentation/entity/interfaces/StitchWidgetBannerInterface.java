/*
 * Extends the base widget contract with optional parallax data, an HTML fragment and a list of
 * element ids, alongside a hasParallax flag.
 */
package com.ralvavan.stitch.presentation.entity.interfaces;

import androidx.annotation.Nullable;

import java.util.List;

public interface StitchWidgetBannerInterface
        extends StitchWidgetInterface {

    @Nullable
    String getParallaxElementHtml();

    @Nullable
    List<String> getParallaxElementIdList();

    boolean hasParallax();
}
