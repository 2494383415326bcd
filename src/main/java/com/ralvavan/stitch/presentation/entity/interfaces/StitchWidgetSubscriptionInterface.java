/*
 * Container widget that also offers two alternate child widgets, one for the subscribed state and
 * one for the non-subscribed state, plus hide and automatic flags.
 */
package com.ralvavan.stitch.presentation.entity.interfaces;

import androidx.annotation.Nullable;

import com.ralvavan.stitch.presentation.entity.StitchWidget;

public interface StitchWidgetSubscriptionInterface extends StitchWidgetContainerInterface {

    boolean hideSubscription();

    @Nullable
    StitchWidget getSubscribedWidget();

    @Nullable
    StitchWidget getNoSubscribedWidget();

    boolean isAutomatic();

}
