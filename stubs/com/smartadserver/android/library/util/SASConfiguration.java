/*
 * Stand-in for the ad SDK's configuration (the SDK is not served): no ad server is contacted.
 */
package com.smartadserver.android.library.util;

import android.content.Context;

public class SASConfiguration {

    private static final SASConfiguration sSharedInstance = new SASConfiguration();

    public static SASConfiguration getSharedInstance() {
        return sSharedInstance;
    }

    /**
     * Site id and base URL are ignored here, unlike the SDK.
     */
    public void configure(Context context, int siteId, String baseUrl) {
    }
}
