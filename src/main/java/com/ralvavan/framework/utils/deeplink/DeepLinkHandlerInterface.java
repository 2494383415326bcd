package com.ralvavan.framework.utils.deeplink;

/**
 * Handles the app's deep links.
 */
public interface DeepLinkHandlerInterface {

    /**
     * Where a deep link comes from: another app, or the app itself.
     */
    enum DeepLinkOrigin {
        /**
         * Renaming these constants changes what name() returns and what valueOf accepts.
         */
        deepLinkFromExternal,
        deepLinkFromInternal
    }
}
