package com.ralvavan.stitch.presentation.dao.interfaces;

import androidx.annotation.NonNull;

import com.ralvavan.stitch.presentation.entity.StitchWidget;

import java.util.List;

/**
 * Keeps the widgets of one entity class (one table).
 */
public interface WidgetDaoInterface<T extends StitchWidget> {

    /**
     * Saves (creates or replaces) the widgets.
     */
    void save(@NonNull List<T> widgets);

    /**
     * @return the widgets of the stitch in this table; empty when none (or on a database error)
     */
    @NonNull
    List<T> getWidgets(@NonNull String stitchId);

    /**
     * Removes the rows of this table whose stitchId is the given id. The other widget tables keep
     * theirs.
     */
    void deleteWidgets(@NonNull String stitchId);
}
