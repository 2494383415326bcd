package com.ralvavan.dp.connection.listener.account;

import androidx.annotation.NonNull;

import com.ralvavan.utils.service.error.ConnectionError;

/**
 * The outcome is the error alone; no account data comes back.
 */
public interface OnAccountUnlinkedListener {

    /**
     * Called once the unlink request is answered; the error is NO_ERROR on success.
     */
    void onAccountUnlinked(@NonNull ConnectionError connectionError);
}
