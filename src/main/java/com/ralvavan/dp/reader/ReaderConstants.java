package com.ralvavan.dp.reader;

public final class ReaderConstants {

    /** Adds a debug item to the reader's menu bar; off in this build. */
    public static final boolean DEBUG_BAR = false;

    /**
     * Holds constants only, so it is never instantiated.
     */
    private ReaderConstants() {
    }
}
