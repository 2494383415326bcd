package com.ralvavan.dp.connection.volley;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * The disk cache of the request queue: Volley's, in the given folder and size.
 */
public class CustomDiskBasedCache extends DiskBasedCache {

    /**
     * Volley removes entries once the total on disk passes maxCacheSizeInBytes.
     */
    public CustomDiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
        super(rootDirectory, maxCacheSizeInBytes);
    }
}
