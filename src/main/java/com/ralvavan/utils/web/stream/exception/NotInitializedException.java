package com.ralvavan.utils.web.stream.exception;

/**
 * Thrown when the stream manager is asked for what it has not started.
 */
public class NotInitializedException extends Exception {

    /**
     * A checked exception, so callers of notifyProgress must handle it.
     */
    public NotInitializedException(String aMessage) {
        super(aMessage);
    }
}
