package com.ralvavan.dp.connection.listener.account;

import androidx.annotation.NonNull;

import com.ralvavan.utils.service.error.ConnectionError;

/**
 * The outcome is the error alone; the reset returns nothing else.
 */
public interface OnResetPasswordListener {

    /**
     * Called once the reset request is answered; the error is NO_ERROR on success.
     */
    void onResetPassword(@NonNull ConnectionError connectionError);
}
