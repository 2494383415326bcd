/*
 * Receives each tracking event; the event argument is declared non-null.
 */
package com.ralvavan.stitch.presentation.service.tracking;

import androidx.annotation.NonNull;

public interface ITracking {

    void onTrackEvent(@NonNull GlobalStitchEvent event);
}
