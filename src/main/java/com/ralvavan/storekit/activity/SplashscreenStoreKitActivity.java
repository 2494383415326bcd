package com.ralvavan.storekit.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvavan.framework.utils.deeplink.DeepLinkHandlerInterface;
import com.ralvavan.storekit.StoreKit;
import com.ralvavan.storekit.util.deeplink.ActivityDeeplinkListener;

/**
 * The store's entry screen. Opened by one of the app's deep links (its intent filter takes the
 * scheme of the setting afsmt_app_scheme), it follows the link, then closes; opened plainly, it
 * hands over to the app's launcher with its extras (an ERROR_KEY message for the login screen).
 */
public class SplashscreenStoreKitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // No data means a plain launch. The launcher gets this intent's extras. If the package has
        // no launch intent, the screen just closes.
        if (uri == null) {
            Intent launcher = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launcher != null) {
                startActivity(launcher.putExtras(getIntent()));
            }
            finish();
            return;
        }
        // This branch has no finish(): the listener is handed this activity. The host check is an
        // exact, case-sensitive match on "reader".
        StoreKit.getInstance().createDeeplinkParser(this, null).parseDeeplink(this, uri, DeepLinkHandlerInterface.DeepLinkOrigin.deepLinkFromExternal,
                new ActivityDeeplinkListener(this, true, "reader".equals(uri.getHost())));
    }
}
