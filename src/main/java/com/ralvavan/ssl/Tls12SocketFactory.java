package com.ralvavan.ssl;

import okhttp3.OkHttpClient;

public final class Tls12SocketFactory {

    private Tls12SocketFactory() {
    }

    /**
     * Makes the client use TLS 1.2. Every Android version the app runs on (API 21 and up) enables
     * it by default, so the builder is returned as it is.
     */
    public static OkHttpClient.Builder enableTls12(OkHttpClient.Builder aBuilder) {
        // The same builder is returned unchanged, so callers can keep chaining on it.
        return aBuilder;
    }
}
