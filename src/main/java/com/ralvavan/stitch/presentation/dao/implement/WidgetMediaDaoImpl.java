/*
 * Gives the generic widget DAO a concrete type for StitchWidgetMediaBanner, so callers that ask
 * for a WidgetMediaDaoInterface get storage typed to web banners only.
 */
package com.ralvavan.stitch.presentation.dao.implement;

import com.j256.ormlite.support.ConnectionSource;
import com.ralvavan.stitch.presentation.dao.interfaces.WidgetMediaDaoInterface;
import com.ralvavan.stitch.presentation.entity.StitchWidgetMediaBanner;

/**
 * Binds the generic widget DAO to the StitchWidgetMediaBanner entity.
 */
public class WidgetMediaDaoImpl extends WidgetDaoImpl<StitchWidgetMediaBanner> implements WidgetMediaDaoInterface {

    /**
     * The entity class passed up picks the WidgetMediaBanner table rather than the plain banner
     * table, even though the class extends StitchWidgetBanner.
     */
    public WidgetMediaDaoImpl(ConnectionSource connectionSource) {
        super(connectionSource, StitchWidgetMediaBanner.class);
    }
}
