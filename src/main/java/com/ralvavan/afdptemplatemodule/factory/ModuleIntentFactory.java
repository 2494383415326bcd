package com.ralvavan.afdptemplatemodule.factory;

import android.content.Context;
import android.content.Intent;

import com.ralvavan.storekit.util.factory.StoreKitIntentFactory;

/**
 * The store's intents, but the splash screen is the app's launcher (where a forced login starts).
 */
public class ModuleIntentFactory extends StoreKitIntentFactory {

    @Override
    public Intent getSplashscreenActivityIntent(Context context) {
        // PackageManager returns null when the package has no launcher activity.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }
}
