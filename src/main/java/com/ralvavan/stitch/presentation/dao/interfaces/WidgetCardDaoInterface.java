package com.ralvavan.stitch.presentation.dao.interfaces;

import com.ralvavan.stitch.presentation.entity.StitchWidgetCard;

/**
 * Typed marker so the factory can expose a StitchWidgetCard DAO.
 */
public interface WidgetCardDaoInterface extends WidgetDaoInterface<StitchWidgetCard> {
}
