package com.ralvavan.dp.kioskkit.service.account.listener;

import com.ralvavan.utils.service.error.ConnectionError;

/**
 * Receives the answer of AccountServiceInterface.connect.
 */
public interface AccountServiceConnectListener {

    /**
     * Called once the session is open (NO_ERROR) or could not be opened.
     */
    void onConnect(ConnectionError connectionError);
}
