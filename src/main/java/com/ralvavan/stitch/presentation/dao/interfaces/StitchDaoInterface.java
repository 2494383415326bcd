package com.ralvavan.stitch.presentation.dao.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.stitch.presentation.entity.Stitch;

/**
 * Keeps the store models; their widgets are kept by the widget DAOs.
 */
public interface StitchDaoInterface {

    /**
     * Creates or replaces the stitch of the same id.
     */
    void save(@NonNull Stitch stitch);

    /**
     * @return the stitch of that id, or null (also on a database error)
     */
    @Nullable
    Stitch getStitch(@NonNull String id);
}
