/*
 * Callbacks through which stitch fetch and persist results arrive, one each for a single stitch or
 * a list, retrieved or persisted, each pairing the result with a ConnectionError declared
 * non-null.
 */
package com.ralvavan.stitch.presentation.service.listener;

import androidx.annotation.NonNull;

import com.ralvavan.stitch.presentation.entity.Stitch;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.List;

public interface StitchCoordinatorListener {

    void onStitchRetrieved(Stitch stitchRetrieved, @NonNull ConnectionError error);

    void onStitchListRetrieved(List<Stitch> stitches, @NonNull ConnectionError error);

    void onStitchPersisted(Stitch stitchPersisted, @NonNull ConnectionError error);

    void onStitchListPersisted(List<Stitch> stitches, @NonNull ConnectionError error);


}
