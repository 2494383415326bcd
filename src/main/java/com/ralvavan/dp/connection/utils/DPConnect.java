package com.ralvavan.dp.connection.utils;

import android.util.Base64;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;

/**
 * Encodes request payloads for the backend with the certificate's keys: the UTF-8 bytes of the
 * text are XORed with the bytes of serverKey + applicationKey (repeated), then Base64-encoded
 * (no wrap). The backend, holding the same keys, reverses it. It hides nothing from anyone who has
 * the certificate: it only keeps the payload to this application's backend.
 */
public class DPConnect {

    private final byte[] _key;

    public DPConnect(@NonNull String serverKey, @NonNull String applicationKey) {
        // The order is serverKey then applicationKey, and the backend must use the same order. At
        // least one key must be non-empty, since encode takes i % _key.length.
        _key = (serverKey + applicationKey).getBytes(StandardCharsets.UTF_8);
    }

    @NonNull
    public String encode(@NonNull String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            // Byte i uses key byte i mod key length: with a 10-byte key, byte 23 uses key byte 3.
            // XORing again with the same key restores the text.
            bytes[i] ^= _key[i % _key.length];
        }
        // NO_WRAP gives a single line with no line breaks.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
