package com.ralvavan.stitch.presentation.dao.interfaces;

import com.ralvavan.stitch.presentation.entity.StitchWidgetSubscription;

/**
 * Typed marker so the factory can expose a StitchWidgetSubscription DAO.
 */
public interface WidgetSubscriptionDaoInterface extends WidgetDaoInterface<StitchWidgetSubscription> {
}
