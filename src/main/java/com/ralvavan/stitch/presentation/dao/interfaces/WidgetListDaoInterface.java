package com.ralvavan.stitch.presentation.dao.interfaces;

import com.ralvavan.stitch.presentation.entity.StitchWidgetList;

/**
 * Typed marker so the factory can expose a StitchWidgetList DAO.
 */
public interface WidgetListDaoInterface extends WidgetDaoInterface<StitchWidgetList> {
}
