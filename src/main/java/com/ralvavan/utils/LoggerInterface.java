/*
 * Declares the two log calls, with and without a throwable, and the priorities a line carries.
 */
package com.ralvavan.utils;

/**
 * Where the app's log lines go.
 */
public interface LoggerInterface {

    enum Priority {
        FATAL, ERROR, WARN, INFO, TRACE, DEBUG
    }

    void log(Priority aPriority, String aClassName, String aMessage);

    void log(Priority aPriority, String aClassName, String aMessage, Throwable aThrowable);
}
