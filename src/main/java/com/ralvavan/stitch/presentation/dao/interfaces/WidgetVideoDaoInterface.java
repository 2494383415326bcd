package com.ralvavan.stitch.presentation.dao.interfaces;

import com.ralvavan.stitch.presentation.entity.StitchWidgetVideo;

/**
 * Typed marker so the factory can expose a StitchWidgetVideo DAO.
 */
public interface WidgetVideoDaoInterface extends WidgetDaoInterface<StitchWidgetVideo> {
}
