/*
 * Callback that delivers a result of type T together with a set of bit flags and a
 * ConnectionError; the constants are powers of two that combine with bitwise OR.
 */
package com.ralvavan.dp.connection.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.utils.service.error.ConnectionError;

public interface Callback<T> {

    int NO_OFFSET = -1;
    int NO_LIMIT = -1;

    /**
     * 259 is 256 + 2 + 1, that is FLAG_OPTION_IGNORE_NULL_CACHE, FLAG_WEBSERVICE and FLAG_CACHE
     * combined.
     */
    int REQUEST_DEFAULT = 259;
    //flag
    int FLAG_CACHE = 1;
    int FLAG_WEBSERVICE = 2;

    // option
    int FLAG_OPTION_IGNORE_NULL_CACHE = 256;
    int FLAG_OPTION_BIND = 512;
    int FLAG_OPTION_CLEAR_DIFFERENCES = 1024;
    int FLAG_OPTION_IGNORE_OUTDATED_CACHE = 2048;
    int FLAG_OPTION_FORCE_WEBSERVICE = 4096;
    int FLAG_OPTION_IGNORE_DATABASE = 8192;

    // status
    int FLAG_MORE_CALLS = 65536;
    int FLAG_MORE_TO_LOAD = 131072;

    /**
     * entity may be null while error is always given; flag carries the bits above.
     */
    void callback(@Nullable T entity, int flag, @NonNull ConnectionError error);
}
