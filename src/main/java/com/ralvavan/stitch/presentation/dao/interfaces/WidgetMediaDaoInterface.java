package com.ralvavan.stitch.presentation.dao.interfaces;

import com.ralvavan.stitch.presentation.entity.StitchWidgetMediaBanner;

/**
 * Typed marker so the factory can expose a StitchWidgetMediaBanner DAO.
 */
public interface WidgetMediaDaoInterface extends WidgetDaoInterface<StitchWidgetMediaBanner> {
}
