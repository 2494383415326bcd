/*
 * Supplies intents for the detail, new subscription, see-all and splash screens, each built from
 * the caller's Context; the splash screen also accepts an error message.
 */
package com.ralvavan.storekit.controller.interfaces.detailview;

import android.content.Context;
import android.content.Intent;

public interface StoreKitIntentFactoryInterface {
    Intent getDetailActivityIntent(Context context);

    Intent getNewSubscriptionActivityIntent(Context context);

    Intent getSeeAllActivityIntent(Context context);

    Intent getSplashscreenActivityIntent(Context context);

    Intent getSplashscreenActivityIntent(Context context, String errorMessage);
}
