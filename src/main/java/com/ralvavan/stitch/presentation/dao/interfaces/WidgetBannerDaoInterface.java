package com.ralvavan.stitch.presentation.dao.interfaces;

import com.ralvavan.stitch.presentation.entity.StitchWidgetBanner;

/**
 * Typed marker so the factory can expose a StitchWidgetBanner DAO.
 */
public interface WidgetBannerDaoInterface extends WidgetDaoInterface<StitchWidgetBanner> {
}
