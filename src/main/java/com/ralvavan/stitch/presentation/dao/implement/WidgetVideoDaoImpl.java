/*
 * Gives the generic widget DAO a concrete type for StitchWidgetVideo, so callers that ask for a
 * WidgetVideoDaoInterface get storage typed to video widgets only.
 */
package com.ralvavan.stitch.presentation.dao.implement;

import com.j256.ormlite.support.ConnectionSource;
import com.ralvavan.stitch.presentation.dao.interfaces.WidgetVideoDaoInterface;
import com.ralvavan.stitch.presentation.entity.StitchWidgetVideo;

/**
 * Binds the generic widget DAO to the StitchWidgetVideo entity.
 */
public class WidgetVideoDaoImpl extends WidgetDaoImpl<StitchWidgetVideo> implements WidgetVideoDaoInterface {

    /**
     * The entity class passed up picks the WidgetVideo table rather than the media banner table,
     * even though the class extends StitchWidgetMediaBanner.
     */
    public WidgetVideoDaoImpl(ConnectionSource connectionSource) {
        super(connectionSource, StitchWidgetVideo.class);
    }
}
