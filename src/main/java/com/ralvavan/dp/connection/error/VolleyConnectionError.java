/*
 * VolleyError subclass that carries a ConnectionError, so the error can pass through code
 * expecting a VolleyError and be read back with getConnectionError.
 */
package com.ralvavan.dp.connection.error;

import androidx.annotation.NonNull;

import com.android.volley.VolleyError;
import com.ralvavan.utils.service.error.ConnectionError;

public class VolleyConnectionError extends VolleyError {

    private ConnectionError _connectionError;

    public VolleyConnectionError(@NonNull ConnectionError connectionError) {
        _connectionError = connectionError;
    }

    public ConnectionError getConnectionError() {
        return _connectionError;
    }
}
