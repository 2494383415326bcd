/*
 * A banner-style widget that also carries a nullable list of child StitchWidget entries, so it
 * inherits the parallax accessors too.
 */
package com.ralvavan.stitch.presentation.entity.interfaces;

import androidx.annotation.Nullable;

import com.ralvavan.stitch.presentation.entity.StitchWidget;

import java.util.List;

public interface StitchWidgetContainerInterface extends StitchWidgetBannerInterface {

    @Nullable
    List<StitchWidget> getWidgets();


}
