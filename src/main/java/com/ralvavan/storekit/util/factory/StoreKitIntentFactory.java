/*
 * Maps each StoreKit screen to an explicit Intent for its activity class. Every call returns a new
 * Intent, so callers can add extras without affecting one another.
 */
package com.ralvavan.storekit.util.factory;

import android.content.Context;
import android.content.Intent;

import com.ralvavan.storekit.activity.SeeAllActivity;
import com.ralvavan.storekit.activity.SplashscreenStoreKitActivity;
import com.ralvavan.storekit.activity.detailview.StoreKitDetailActivity;
import com.ralvavan.storekit.controller.interfaces.detailview.StoreKitIntentFactoryInterface;
import com.ralvavan.storekit.view.detailview.subscription.NewSubscriptionActivity;

/**
 * Implementation of {@link StoreKitIntentFactoryInterface}
 */
public class StoreKitIntentFactory implements StoreKitIntentFactoryInterface {

    @Override
    public Intent getDetailActivityIntent(Context context) {
        return new Intent(context, StoreKitDetailActivity.class);
    }

    @Override
    public Intent getSeeAllActivityIntent(Context context) {
        return new Intent(context, SeeAllActivity.class);
    }

    @Override
    public Intent getNewSubscriptionActivityIntent(Context context) {
        return new Intent(context, NewSubscriptionActivity.class);
    }

    @Override
    public Intent getSplashscreenActivityIntent(Context context) {
        return new Intent(context, SplashscreenStoreKitActivity.class);
    }

    @Override
    public Intent getSplashscreenActivityIntent(Context context, String errorMessage) {
        // Built on the plain splash intent, so both overloads target the same activity.
        Intent res = getSplashscreenActivityIntent(context);
        // The message is stored under "ERROR_KEY". The deep link parser passes a ConnectionError
        // message here when account linking fails.
        res.putExtra("ERROR_KEY", errorMessage);
        return res;
    }
}
