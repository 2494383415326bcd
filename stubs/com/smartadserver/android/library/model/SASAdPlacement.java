/*
 * Stand-in for the ad SDK's placement (the SDK is not served): where an ad would be shown.
 */
package com.smartadserver.android.library.model;

public class SASAdPlacement {

    /**
     * All four arguments are dropped here; the SDK's placement keeps them.
     */
    public SASAdPlacement(long siteId, String pageId, long formatId, String keywordTargeting) {
    }
}
