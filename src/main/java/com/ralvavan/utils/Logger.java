/*
 * Forwards every log call to a swappable delegate, which starts as a writer to android.util.Log,
 * and maps the app's priorities onto Android levels. The single instance is shared by the whole
 * process, and setLogger replaces the delegate for all later calls on any thread.
 */
package com.ralvavan.utils;

import android.util.Log;

import androidx.annotation.NonNull;

/**
 * The process-wide logger: hands every line to the installed {@link LoggerInterface}, Android's
 * log until another one is installed.
 */
public final class Logger implements LoggerInterface {

    private static final Logger sInstance = new Logger();

    private static final LoggerInterface ANDROID_LOG = new LoggerInterface() {
        @Override
        public void log(Priority aPriority, String aClassName, String aMessage) {
            // Goes through the four-argument form with no throwable.
            log(aPriority, aClassName, aMessage, null);
        }

        @Override
        public void log(Priority aPriority, String aClassName, String aMessage, Throwable aThrowable) {
            // With a throwable, the stack trace follows a newline; a null message alone is logged
            // as an empty string, but with a throwable it becomes the text null before the trace.
            String message = aThrowable == null ? aMessage : aMessage + '\n' + Log.getStackTraceString(aThrowable);
            Log.println(androidPriority(aPriority), aClassName, message == null ? "" : message);
        }
    };

    /**
     * Volatile, so a delegate set on one thread is seen by calls made on others.
     */
    private volatile LoggerInterface _logger = ANDROID_LOG;

    private Logger() {
    }

    public static Logger getInstance() {
        return sInstance;
    }

    public void setLogger(@NonNull LoggerInterface aLogger) {
        _logger = aLogger;
    }

    @Override
    public void log(Priority aPriority, String aClassName, String aMessage) {
        _logger.log(aPriority, aClassName, aMessage);
    }

    @Override
    public void log(Priority aPriority, String aClassName, String aMessage, Throwable aThrowable) {
        _logger.log(aPriority, aClassName, aMessage, aThrowable);
    }

    /**
     * @return the android.util.Log priority of a priority (INFO for null).
     */
    public static int androidPriority(Priority aPriority) {
        // A null priority logs at INFO.
        if (aPriority == null) {
            return Log.INFO;
        }
        // FATAL shares ERROR's level, TRACE maps to VERBOSE, and INFO falls through to the
        // default.
        switch (aPriority) {
            case FATAL:
            case ERROR:
                return Log.ERROR;
            case WARN:
                return Log.WARN;
            case DEBUG:
                return Log.DEBUG;
            case TRACE:
                return Log.VERBOSE;
            default:
                return Log.INFO;
        }
    }
}
