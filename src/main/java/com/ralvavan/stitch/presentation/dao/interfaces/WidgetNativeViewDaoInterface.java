package com.ralvavan.stitch.presentation.dao.interfaces;

import com.ralvavan.stitch.presentation.entity.StitchWidgetNative;

/**
 * Typed marker so the factory can expose a StitchWidgetNative DAO.
 */
public interface WidgetNativeViewDaoInterface extends WidgetDaoInterface<StitchWidgetNative> {
}
