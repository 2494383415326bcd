/*
 * Gives the generic widget DAO a concrete type for StitchWidgetGrid, so callers that ask for a
 * WidgetGridDaoInterface get storage typed to grid widgets.
 */
package com.ralvavan.stitch.presentation.dao.implement;

import com.j256.ormlite.support.ConnectionSource;
import com.ralvavan.stitch.presentation.dao.interfaces.WidgetGridDaoInterface;
import com.ralvavan.stitch.presentation.entity.StitchWidgetGrid;

/**
 * Binds the generic widget DAO to the StitchWidgetGrid entity.
 */
public class WidgetGridDaoImpl extends WidgetDaoImpl<StitchWidgetGrid> implements WidgetGridDaoInterface {

    /**
     * The caller supplies the connection source, and the base class works on the grid entity's
     * table through it.
     */
    public WidgetGridDaoImpl(ConnectionSource connectionSource) {
        super(connectionSource, StitchWidgetGrid.class);
    }
}
