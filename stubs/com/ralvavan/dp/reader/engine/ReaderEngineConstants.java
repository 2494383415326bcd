// Stand-in for the reader's document engine (not rebuildable): its build switches.
package com.ralvavan.dp.reader.engine;

public final class ReaderEngineConstants {

    /** Extra engine checks and logs; off in this build. */
    public static final boolean DEBUG_MODE = false;

    private ReaderEngineConstants() {
    }
}
