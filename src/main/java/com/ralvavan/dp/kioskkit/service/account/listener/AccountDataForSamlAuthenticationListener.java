package com.ralvavan.dp.kioskkit.service.account.listener;

import androidx.annotation.Nullable;

import com.ralvavan.utils.service.error.ConnectionError;

/**
 * Receives the answer of retrieveDataForSamlAuthentication.
 */
public interface AccountDataForSamlAuthenticationListener {

    /**
     * @param samlData the URL where the identity provider's login starts, null on error
     */
    void onDataForSamlAuthenticationReceived(@Nullable String samlData, ConnectionError connectionError);
}
