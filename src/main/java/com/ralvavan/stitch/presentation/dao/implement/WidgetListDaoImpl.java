/*
 * Gives the generic widget DAO a concrete type for StitchWidgetList, so callers that ask for a
 * WidgetListDaoInterface get storage typed to list widgets.
 */
package com.ralvavan.stitch.presentation.dao.implement;

import com.j256.ormlite.support.ConnectionSource;
import com.ralvavan.stitch.presentation.dao.interfaces.WidgetListDaoInterface;
import com.ralvavan.stitch.presentation.entity.StitchWidgetList;

/**
 * Binds the generic widget DAO to the StitchWidgetList entity.
 */
public class WidgetListDaoImpl extends WidgetDaoImpl<StitchWidgetList> implements WidgetListDaoInterface {

    /**
     * Passing StitchWidgetList.class up ties the inherited save, get and delete calls to that one
     * entity class.
     */
    public WidgetListDaoImpl(ConnectionSource connectionSource) {
        super(connectionSource, StitchWidgetList.class);
    }
}
