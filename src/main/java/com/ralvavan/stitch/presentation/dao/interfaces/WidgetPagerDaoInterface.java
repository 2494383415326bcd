package com.ralvavan.stitch.presentation.dao.interfaces;

import com.ralvavan.stitch.presentation.entity.StitchWidgetPager;

/**
 * Typed marker so the factory can expose a StitchWidgetPager DAO.
 */
public interface WidgetPagerDaoInterface extends WidgetDaoInterface<StitchWidgetPager> {
}
