/*
 * Extends the tracking event with an optional reference to the Stitch it concerns; its setter
 * returns the narrower type.
 */
package com.ralvavan.stitch.presentation.service.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.stitch.presentation.entity.Stitch;

public interface StitchReferenceEvent extends GlobalStitchEvent {

    @Nullable
    Stitch getStitchRef();

    @NonNull
    StitchReferenceEvent setStitchRef(Stitch stitchRef);


}
