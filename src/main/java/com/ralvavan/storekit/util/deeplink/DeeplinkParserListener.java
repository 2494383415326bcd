package com.ralvavan.storekit.util.deeplink;

import android.content.Intent;

/**
 * Told how a deep link resolves.
 */
public interface DeeplinkParserListener {

    /** The link names nothing the app knows. */
    void malformedUri();

    /**
     * The title and message are meant for the user. The activity listener shows them in one toast.
     */
    void parsingError(String title, String message);

    /** The screen to open (null: the link was handled, nothing more to open). */
    void onIntentResolved(Intent intent);

    /** What the link started (opening an issue) is over. */
    void onParsingFinished();
}
