package com.ralvavan.dp.kioskkit.listener.subscription;

/**
 * Outcome of a purchase.
 */
public enum PurchaseCallbackType {
    /** Bought and recorded. */
    SUCCESS,
    /** The user holds it already. */
    ALREADY_BOUGHT,
    /** The user gave up in the store's purchase screen. */
    CANCEL,
    /** No network, or the backend could not be reached. */
    CONNECTIVITY_ERROR,
    /** Anything else (store or backend refusal, unknown offer). */
    ERROR
}
