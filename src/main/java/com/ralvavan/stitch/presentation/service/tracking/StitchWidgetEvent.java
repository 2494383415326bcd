/*
 * Adds an optional widget and reference string to a stitch event; inherited setters return only
 * GlobalStitchEvent, so chain these narrower setters first.
 */
package com.ralvavan.stitch.presentation.service.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetInterface;

public interface StitchWidgetEvent extends StitchReferenceEvent{

    @Nullable
    StitchWidgetInterface getElementRef();

    @NonNull
    StitchWidgetEvent setElementRef(StitchWidgetInterface elementRef);

    @Nullable
    String getReference();

    @NonNull
    StitchWidgetEvent setReference(String reference);
}
