/*
 * Handles a widget tap when the widget's reference is an app deep link and the tap came from an
 * Activity. It hands the parsed link to the store's deep link parser, with an activity listener,
 * and returns true. Any other widget returns false and nothing is started.
 */
package com.ralvavan.storekit.presenter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.ralvavan.framework.utils.deeplink.DeepLinkHandlerInterface;
import com.ralvavan.kiosk.R;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchDefaultActionProcessor;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetInterface;
import com.ralvavan.storekit.StoreKit;
import com.ralvavan.storekit.util.deeplink.ActivityDeeplinkListener;

/**
 * Follows a widget whose reference is one of the app's deep links (its scheme is the setting
 * afsmt_app_scheme), from the screen showing the widget.
 */
public class DeepLinkAction extends StitchDefaultActionProcessor {

    @Override
    protected boolean executeSpec(@NonNull Context context, @NonNull StitchWidgetInterface stitchWidget) {
        String reference = stitchWidget.getReference();
        if (!(context instanceof Activity) || reference == null || !reference.startsWith(context.getString(R.string.afsmt_app_scheme) + "://")) {
            return false;
        }
        // Marked internal, whereas the splash screen marks its links external; here both listener
        // flags are false, while the splash screen passes true and whether the host is "reader".
        StoreKit.getInstance().createDeeplinkParser(context, null).parseDeeplink((Activity) context, Uri.parse(reference),
                DeepLinkHandlerInterface.DeepLinkOrigin.deepLinkFromInternal, new ActivityDeeplinkListener((Activity) context, false, false));
        return true;
    }
}
