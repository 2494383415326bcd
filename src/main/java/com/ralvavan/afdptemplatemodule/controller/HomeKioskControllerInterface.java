/*
 * Contract for the home-screen controller: plan subscription with success or failure feedback,
 * push notification set-up, and checks for push state, the analytics option and the available
 * login kinds.
 */
package com.ralvavan.afdptemplatemodule.controller;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.dp.kioskkit.listener.subscription.PurchaseCallbackType;
import com.ralvavan.dp.kioskwidgets.push.PushController;

public interface HomeKioskControllerInterface {

    /**
     * subscriptionFailed receives the purchase callback type that was not a success.
     */
    interface SubscriptionListener {
        void subscriptionSucceeded();

        void subscriptionFailed(@NonNull PurchaseCallbackType type);
    }

    void subscribe(Activity activity, String productId, final String planId, final HomeKioskControllerInterface.SubscriptionListener subscriptionListener);

    void activateTextualPush(boolean activate);

    /**
     * The listener may be null when the caller needs no result.
     */
    void subscribeToAllTitlesNotification(@Nullable PushController.PushControllerTitleListener listener);

    boolean isPushSet();

    boolean isAnalyticsOptionInitialized();

    boolean isSamlLoginEnable();

    boolean isOAuthLoginEnable();
}
