package com.ralvavan.framework.utils.net.exceptions;

/**
 * An HTTP answer with a status the download doesn't accept.
 */
public class HttpException extends Exception {

    private final int _statusCode;

    public HttpException(int aStatusCode) {
        // The status is in both the message and getStatusCode, e.g. "HTTP status 404".
        super("HTTP status " + aStatusCode);
        _statusCode = aStatusCode;
    }

    public int getStatusCode() {
        return _statusCode;
    }
}
