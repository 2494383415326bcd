package com.ralvavan.framework.interfaces;

/**
 * Listener to know if an user is not login.
 */
public interface OnForceLoginRequired {

    /**
     * The user is not login.
     */
    void onForceLoginRequired();
}
