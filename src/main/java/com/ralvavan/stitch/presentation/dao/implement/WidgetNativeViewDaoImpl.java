/*
 * Gives the generic widget DAO a concrete type for StitchWidgetNative, so callers that ask for a
 * WidgetNativeViewDaoInterface get storage typed to native-view widgets.
 */
package com.ralvavan.stitch.presentation.dao.implement;

import com.j256.ormlite.support.ConnectionSource;
import com.ralvavan.stitch.presentation.dao.interfaces.WidgetNativeViewDaoInterface;
import com.ralvavan.stitch.presentation.entity.StitchWidgetNative;

/**
 * Binds the generic widget DAO to the StitchWidgetNative entity.
 */
public class WidgetNativeViewDaoImpl extends WidgetDaoImpl<StitchWidgetNative> implements WidgetNativeViewDaoInterface {

    /**
     * Passing StitchWidgetNative.class up ties the inherited save, get and delete calls to that
     * one entity class.
     */
    public WidgetNativeViewDaoImpl(ConnectionSource connectionSource) {
        super(connectionSource, StitchWidgetNative.class);
    }
}
