/*
 * Exercises the home screen controller's subscription flow and textual push setting against the
 * test backend. Each test starts from a fresh push controller and a billing client holding a
 * single registered subscription product. The subscribe helper collects every listener outcome and
 * waits for the first one. The push checks read both the preference the controller stores and the
 * title list the backend holds for this device.
 */
package com.ralvavan.afdptemplatemodule.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.ralvavan.afdptemplatenextgen.activities.NextGenKioskMainActivity;
import com.ralvavan.dp.connection.BackendTestBase;
import com.ralvavan.dp.kioskkit.listener.subscription.PurchaseCallbackType;
import com.ralvavan.dp.kioskwidgets.account.AccountControllerTest;
import com.ralvavan.dp.kioskwidgets.push.PushController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The home screen's controller: subscriptions and push notifications, against the backend stand-in.
 */
public class HomeKioskControllerTest extends BackendTestBase {

    /**
     * Product id registered as a subscription in openHome; addPurchase with it makes the next
     * subscribe succeed.
     */
    private static final String SKU = "com.ralvavan.sub.trailrunner.monthly";

    private NextGenKioskMainActivity home;
    private HomeKioskControllerInterface controller;

    @Before
    public void openHome() throws Exception {
        // Drops the PushController singleton so push state set by an earlier test does not carry
        // into this one.
        AccountControllerTest.dropSingleton(PushController.class);
        // Clears the billing client before registering the product; the @After reset clears any
        // purchases again.
        BillingClient.reset();
        BillingClient.registerProduct(SKU, BillingClient.SkuType.SUBS, "Trail Runner monthly", "4.99 EUR");
        home = Robolectric.buildActivity(NextGenKioskMainActivity.class).setup().get();
        controller = home.getHomeKioskController();
    }

    @After
    public void noPurchases() {
        BillingClient.reset();
    }

    private List<String> subscribe() throws InterruptedException {
        // Every callback is recorded, so the string checks also catch a listener that reported
        // more than once.
        List<String> outcomes = new ArrayList<>();
        controller.subscribe(home, "trail-runner-monthly", "home", new HomeKioskControllerInterface.SubscriptionListener() {
            @Override
            public void subscriptionSucceeded() {
                outcomes.add("succeeded");
            }

            @Override
            public void subscriptionFailed(PurchaseCallbackType type) {
                outcomes.add("failed " + type);
            }
        });
        // Waits for the first outcome only; a later second outcome would arrive after the list is
        // returned.
        idleUntil(() -> !outcomes.isEmpty());
        return outcomes;
    }

    @Test
    public void subscribeReportsSuccessOrTheFailureType() throws Exception {
        // Nothing bought in the store: the user gave up.
        assertEquals("[failed CANCEL]", subscribe().toString());
        BillingClient.addPurchase(SKU);
        assertEquals("[succeeded]", subscribe().toString());
    }

    /** @return the titles the device gets notifications of, null when none */
    private Object notifiedTitles() {
        // The backend keeps push subscriptions per device id; a missing entry means this device is
        // not subscribed.
        Map<String, Object> subscription = backend.getNotifications().get(connectionManager.getDeviceInfo().getDeviceId());
        return subscription == null ? null : subscription.get("titles");
    }

    private Boolean subscribedToPush() {
        // Null until the controller reports push as set, so the idleUntil below can wait for
        // activateTextualPush to finish before the flag is read.
        return controller.isPushSet() ? home.getSharedPreferences("push", Context.MODE_PRIVATE).getBoolean(PushController.IS_SUBSCRIBED_TO_PUSH, false) : null;
    }

    @Test
    public void textualPushSubscribesToEveryTitleThenUnsubscribes() throws Exception {
        controller.activateTextualPush(true);
        idleUntil(() -> subscribedToPush() != null);
        assertTrue(subscribedToPush());
        // Turning push on subscribes the device to all four titles, in this order.
        assertEquals("[\"daily-courier\", \"evening-post\", \"trail-runner\", \"kitchen-garden\"]", notifiedTitles());

        controller.activateTextualPush(false);
        // The stored flag turns false when unsubscribing completes, and the backend then holds no
        // entry for the device.
        idleUntil(() -> !subscribedToPush());
        assertNull(notifiedTitles());
    }
}
