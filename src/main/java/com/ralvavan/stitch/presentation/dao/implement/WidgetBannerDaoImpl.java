/*
 * Gives banner widgets their DAO by passing StitchWidgetBanner.class to the generic WidgetDaoImpl,
 * which saves, reads and deletes the rows by stitch id.
 */
package com.ralvavan.stitch.presentation.dao.implement;

import com.j256.ormlite.support.ConnectionSource;
import com.ralvavan.stitch.presentation.dao.interfaces.WidgetBannerDaoInterface;
import com.ralvavan.stitch.presentation.entity.StitchWidgetBanner;

/**
 * Binds the generic widget DAO to the StitchWidgetBanner entity.
 */
public class WidgetBannerDaoImpl extends WidgetDaoImpl<StitchWidgetBanner> implements WidgetBannerDaoInterface {

    public WidgetBannerDaoImpl(ConnectionSource connectionSource) {
        super(connectionSource, StitchWidgetBanner.class);
    }
}
