package com.ralvavan.storekit.util.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.ralvavan.kiosk.R;
import com.ralvavan.storekit.StoreKit;

/**
 * Opens what a deep link resolves to from an activity, and tells the user why one can't be
 * followed. An account link (the only one resolving to no screen) opens the splash screen. The
 * deep-link entry screen is closed once the link is followed (after the issue it opens, for a
 * reader link).
 */
public class ActivityDeeplinkListener implements DeeplinkParserListener {

    private final Activity _activity;
    private final boolean _finishActivity;
    private final boolean _waitForParsingEnd;

    /**
     * @param finishActivity    whether the activity closes once the link is followed
     * @param waitForParsingEnd whether the link runs on after its screen opens (a reader link)
     */
    public ActivityDeeplinkListener(Activity activity, boolean finishActivity, boolean waitForParsingEnd) {
        _activity = activity;
        _finishActivity = finishActivity;
        _waitForParsingEnd = waitForParsingEnd;
    }

    @Override
    public void malformedUri() {
        Toast.makeText(_activity, R.string.deep_link_malformed, Toast.LENGTH_LONG).show();
        // Errors also close the entry screen when finishActivity is set, after the toast is shown.
        done();
    }

    @Override
    public void parsingError(String title, String message) {
        Toast.makeText(_activity, title + ": " + message, Toast.LENGTH_LONG).show();
        done();
    }

    @Override
    public void onIntentResolved(Intent intent) {
        // A null intent opens the splash screen, so the user always lands on a screen.
        _activity.startActivity(intent != null ? intent : StoreKit.getInstance().getIntentFactory().getSplashscreenActivityIntent(_activity));
        // For a reader link, closing waits for onParsingFinished so the entry screen stays while
        // the issue opens.
        if (!_waitForParsingEnd) {
            done();
        }
    }

    @Override
    public void onParsingFinished() {
        done();
    }

    /**
     * Does nothing unless finishActivity was set.
     */
    private void done() {
        if (_finishActivity) {
            _activity.finish();
        }
    }
}
