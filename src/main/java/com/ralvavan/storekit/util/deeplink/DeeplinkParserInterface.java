package com.ralvavan.storekit.util.deeplink;

import android.app.Activity;
import android.net.Uri;

import com.ralvavan.framework.utils.deeplink.DeepLinkHandlerInterface;

/**
 * Turns a deep link into the screen to open, told to the listener.
 */
public interface DeeplinkParserInterface {

    /**
     * The outcome arrives through the listener callbacks, not as a return value.
     */
    void parseDeeplink(Activity activity, Uri uri, DeepLinkHandlerInterface.DeepLinkOrigin origin, DeeplinkParserListener listener);

    /** Stops what a parse still runs (an issue being opened). */
    void cancel();
}
