package com.ralvavan.stitch.presentation.dao.interfaces;

import com.ralvavan.stitch.presentation.entity.StitchWidgetGrid;

/**
 * Typed marker so the factory can expose a StitchWidgetGrid DAO.
 */
public interface WidgetGridDaoInterface extends WidgetDaoInterface<StitchWidgetGrid> {
}
