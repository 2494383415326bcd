package com.ralvavan.framework.utils.datetime;

public final class DateTimeUtils {

    private DateTimeUtils() {
    }

    /**
     * @return the UTC time in milliseconds.
     */
    public static long getUTCTime() {
        return System.currentTimeMillis();
    }

    /**
     * @return the UTC time in milliseconds, shifted by the offset (e.g. to the server's clock).
     */
    public static long getUTCTimeWithOffset(long aOffset) {
        // Example: an offset of -2000 gives a time two seconds before the device clock.
        return getUTCTime() + aOffset;
    }
}
