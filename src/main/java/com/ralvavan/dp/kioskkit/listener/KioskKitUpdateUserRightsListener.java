package com.ralvavan.dp.kioskkit.listener;

import com.ralvavan.utils.service.error.ConnectionError;

/**
 * Only the listener passed to requestUpdateUserRights hears this.
 */
public interface KioskKitUpdateUserRightsListener {

    /**
     * Called once the backend has updated the user's rights (NO_ERROR) or failed to.
     */
    void onUserRightsUpdated(ConnectionError error);
}
