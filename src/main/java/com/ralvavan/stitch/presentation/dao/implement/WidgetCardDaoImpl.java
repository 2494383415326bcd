/*
 * Gives card widgets their DAO by passing StitchWidgetCard.class to the generic WidgetDaoImpl,
 * which saves, reads and deletes the rows by stitch id.
 */
package com.ralvavan.stitch.presentation.dao.implement;

import com.j256.ormlite.support.ConnectionSource;
import com.ralvavan.stitch.presentation.dao.interfaces.WidgetCardDaoInterface;
import com.ralvavan.stitch.presentation.entity.StitchWidgetCard;

/**
 * Binds the generic widget DAO to the StitchWidgetCard entity.
 */
public class WidgetCardDaoImpl extends WidgetDaoImpl<StitchWidgetCard> implements WidgetCardDaoInterface {

    public WidgetCardDaoImpl(ConnectionSource connectionSource) {
        super(connectionSource, StitchWidgetCard.class);
    }
}
