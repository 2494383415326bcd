/*
 * Gives the generic widget DAO a concrete type for StitchWidgetSubscription, so callers that ask
 * for a WidgetSubscriptionDaoInterface get storage typed to subscription widgets only.
 */
package com.ralvavan.stitch.presentation.dao.implement;

import com.j256.ormlite.support.ConnectionSource;
import com.ralvavan.stitch.presentation.dao.interfaces.WidgetSubscriptionDaoInterface;
import com.ralvavan.stitch.presentation.entity.StitchWidgetSubscription;

/**
 * Binds the generic widget DAO to the StitchWidgetSubscription entity.
 */
public class WidgetSubscriptionDaoImpl extends WidgetDaoImpl<StitchWidgetSubscription> implements WidgetSubscriptionDaoInterface {

    /**
     * Passing StitchWidgetSubscription.class up ties the inherited save, get and delete calls to
     * that one entity class.
     */
    public WidgetSubscriptionDaoImpl(ConnectionSource connectionSource) {
        super(connectionSource, StitchWidgetSubscription.class);
    }
}
