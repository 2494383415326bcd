package com.ralvavan.framework.utils.io;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtils {

    private IOUtils() {
    }

    /**
     * Closes the closeable, ignoring null and the failures of closing.
     */
    public static void closeQuietly(Closeable aCloseable) {
        if (aCloseable != null) {
            try {
                // Only IOException is swallowed; runtime exceptions from close still propagate.
                aCloseable.close();
            }
            catch (IOException ignored) {
                // nothing to do: the resource is given up either way
            }
        }
    }
}
