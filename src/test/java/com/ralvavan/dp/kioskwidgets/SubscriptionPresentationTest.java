/*
 * Tests the subscription presentation with a BillingClient test double, the events logged to
 * FirebaseAnalytics and what the backend records. Before each test, offer resets billing,
 * registers the store SKU, builds an Activity, registers the shared listener, finds the backend
 * product trail-runner-monthly, and loads the titles so they are held on the device. subscribe
 * runs one purchase through one of the two subscribe overloads and checks that the shared listener
 * saw the same last outcome; events and titlesHeld then read back the tracking and the title
 * cache. After each test, billing is reset and the listener removed.
 */
package com.ralvavan.dp.kioskwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralvavan.afdptemplatenextgen.NextGen;
import com.ralvavan.dp.connection.BackendTestBase;
import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.kioskkit.listener.subscription.PurchaseCallbackType;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.manager.KioskKitManagerFactory;
import com.ralvavan.dp.kioskwidgets.presentation.subscription.SubscriptionPresentationInterface;
import com.ralvavan.dp.kioskwidgets.presentation.subscription.SubscriptionPresentationInterface.SubscriptionPresentationListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubscriptionPresentationTest extends BackendTestBase {

    /**
     * The store SKU differs from the backend product id "trail-runner-monthly" that the offers and
     * events use.
     */
    private static final String SKU = "com.ralvavan.sub.trailrunner.monthly";

    /** Keeps the outcomes it is told. */
    private static class Outcomes implements SubscriptionPresentationListener {
        /**
         * Gets one entry for each onSubscribe call, while product keeps only the most recent
         * subscription passed.
         */
        final List<PurchaseCallbackType> types = new ArrayList<>();
        Product product;

        @Override
        public void onSubscribe(Product subscription, String offerId, PurchaseCallbackType type) {
            types.add(type);
            product = subscription;
        }
    }

    private final KioskKitManagerFactory _managers = NextGen.getInstance().getKioskKitManagerFactory();
    private final SubscriptionPresentationInterface _presentation = NextGen.getInstance().getKioskKitPresentationFactory().getSubscriptionPresentation();
    private final Outcomes _registered = new Outcomes();
    private Activity _activity;
    private Product _product;

    @Before
    public void offer() throws Exception {
        BillingClient.reset();
        BillingClient.registerProduct(SKU, BillingClient.SkuType.SUBS, "Trail Runner monthly", "4.99 EUR");
        // A real Activity built by Robolectric, passed to subscribe for the purchase flow.
        _activity = Robolectric.buildActivity(Activity.class).setup().get();
        _presentation.addListener(_registered);
        Answers<List<Product>> products = new Answers<>();
        _managers.getSubscriptionManager().retrieveProducts(Callback.FLAG_WEBSERVICE, products);
        // If the backend lists no product with this id, _product stays null and the assertion
        // below fails with NullPointerException.
        for (Product product : products.awaitWeb().last()) {
            if (product.getId().equals("trail-runner-monthly")) {
                _product = product;
            }
        }
        assertFalse(_product.isSubscribed());
        // The device holds the titles, so the tracking events name them.
        Answers<List<Title>> titles = new Answers<>();
        _managers.getTitleManager().retrieveTitles(Callback.FLAG_WEBSERVICE, titles);
        titles.awaitWeb();
    }

    @After
    public void noPurchases() {
        BillingClient.reset();
        _presentation.removeListener(_registered);
    }

    private Outcomes subscribe(Product product, String offerId) throws InterruptedException {
        Outcomes outcomes = new Outcomes();
        // A null product selects the overload that takes only the offer id; "offers" is the view
        // name that the tracking events report.
        if (product != null) {
            _presentation.subscribe(_activity, product, offerId, "offers", outcomes);
        } else {
            _presentation.subscribe(_activity, offerId, "offers", outcomes);
        }
        // Waits only until the first outcome arrives.
        idleUntil(() -> !outcomes.types.isEmpty());
        // Compares against the shared listener's last entry only; for example, with registered
        // types [CANCEL, ERROR], the new outcomes must be exactly [ERROR].
        assertEquals(outcomes.types, _registered.types.subList(_registered.types.size() - 1, _registered.types.size()));
        return outcomes;
    }

    /** @return the tracking events logged from index on, as "action view product titles". */
    private static List<String> events(int from) {
        List<String> events = new ArrayList<>();
        // Idles the main looper first so that events posted to it are logged before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Pair<String, Bundle>> logged = FirebaseAnalytics.getInstance(null).getLoggedEvents();
        // Starting at from skips the events that were logged before the step under test.
        for (Pair<String, Bundle> event : logged.subList(from, logged.size())) {
            if (event.first.startsWith("kiosk_event_")) {
                Bundle properties = event.second;
                // Bundle.getString returns null for a missing key, which shows up as "null" in the
                // joined text.
                events.add(event.first + " " + properties.getString("VIEW_NAME") + " " + properties.getString("product") + " " + properties.getString("titles"));
            }
        }
        return events;
    }

    private List<Title> titlesHeld() throws InterruptedException {
        Answers<List<Title>> held = new Answers<>();
        // FLAG_CACHE only, so the answer is what the device holds, and there is no backend answer
        // to wait for.
        _managers.getTitleManager().retrieveTitles(Callback.FLAG_CACHE, held);
        idleUntil(() -> !held.flags.isEmpty());
        return held.last();
    }

    @Test
    public void successfulSubscriptionIsRecordedTrackedAndEmptiesTheCaches() throws Exception {
        // The store double now holds a purchase of the SKU, which lets the flow below end in
        // SUCCESS.
        BillingClient.addPurchase(SKU);
        // Takes the event count before subscribing so that events reads only what this purchase
        // logs.
        int logged = FirebaseAnalytics.getInstance(null).getLoggedEvents().size();

        Outcomes outcomes = subscribe(_product, "trail-runner-monthly");
        assertEquals(Arrays.asList(PurchaseCallbackType.SUCCESS), outcomes.types);
        assertSame(_product, outcomes.product);
        // A success logs three kiosk events in this order, each naming the view, the product and
        // its title.
        assertEquals(Arrays.asList("kiosk_event_10 offers trail-runner-monthly trail-runner", "kiosk_event_11 offers trail-runner-monthly trail-runner",
                "kiosk_event_18 offers trail-runner-monthly trail-runner"), events(logged));
        // A successful subscription empties the title cache that offer filled.
        assertTrue(titlesHeld().isEmpty());
        // The backend records the product in this device's library.
        assertTrue(backend.getCatalogue().getLibrary("device " + connectionManager.getDeviceInfo().getDeviceId()).products.contains("trail-runner-monthly"));

        // The store still holds the purchase: a second subscription finds it already bought.
        assertEquals(Arrays.asList(PurchaseCallbackType.ALREADY_BOUGHT), subscribe(null, "trail-runner-monthly").types);
    }

    @Test
    public void failedSubscriptionsReportTheirType() throws Exception {
        int logged = FirebaseAnalytics.getInstance(null).getLoggedEvents().size();
        // No purchase made in the store: the user gave up.
        assertEquals(Arrays.asList(PurchaseCallbackType.CANCEL), subscribe(_product, "trail-runner-monthly").types);
        // A cancelled purchase logs only two kiosk events, and the titles stay cached.
        assertEquals(Arrays.asList("kiosk_event_10 offers trail-runner-monthly trail-runner", "kiosk_event_12 offers trail-runner-monthly trail-runner"),
                events(logged));
        assertFalse(titlesHeld().isEmpty());

        // An offer id that no product has ends in ERROR, with no product passed to the listener.
        Outcomes unknown = subscribe(null, "no-such-offer");
        assertEquals(Arrays.asList(PurchaseCallbackType.ERROR), unknown.types);
        assertNull(unknown.product);

        // Paid in the store, but the backend can't be reached to record it.
        BillingClient.addPurchase(SKU);
        // The purchase is made in the store while the backend is stopped, so recording it fails
        // with CONNECTIVITY_ERROR.
        backend.stop();
        assertEquals(Arrays.asList(PurchaseCallbackType.CONNECTIVITY_ERROR), subscribe(_product, "trail-runner-monthly").types);
    }
}
