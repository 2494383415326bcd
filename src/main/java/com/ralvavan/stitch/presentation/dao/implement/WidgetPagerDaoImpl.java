/*
 * Gives the generic widget DAO a concrete type for StitchWidgetPager, so callers that ask for a
 * WidgetPagerDaoInterface get storage typed to pager widgets only.
 */
package com.ralvavan.stitch.presentation.dao.implement;

import com.j256.ormlite.support.ConnectionSource;
import com.ralvavan.stitch.presentation.dao.interfaces.WidgetPagerDaoInterface;
import com.ralvavan.stitch.presentation.entity.StitchWidgetPager;

/**
 * Binds the generic widget DAO to the StitchWidgetPager entity.
 */
public class WidgetPagerDaoImpl extends WidgetDaoImpl<StitchWidgetPager> implements WidgetPagerDaoInterface {

    /**
     * Passing StitchWidgetPager.class up ties the inherited save, get and delete calls to that one
     * entity class.
     */
    public WidgetPagerDaoImpl(ConnectionSource connectionSource) {
        super(connectionSource, StitchWidgetPager.class);
    }
}
