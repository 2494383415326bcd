/*
 * Tests NewSubscriptionActivity against the BillingClient test double and the test backend. Before
 * each test a store product is registered, a listener collects purchase outcomes, the device's
 * library set is fetched from the backend catalogue and given one held product, and the offers
 * screen is opened and awaited until it has three rows. Tests then check row texts, the cover list
 * and the explanation, the cancel, already-subscribed and offline paths, and restoring purchases
 * through the backend.
 */
package com.ralvavan.storekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.ralvavan.dp.kioskkit.listener.subscription.PurchaseCallbackType;
import com.ralvavan.dp.kioskwidgets.presentation.subscription.SubscriptionPresentationInterface;
import com.ralvavan.kiosk.R;
import com.ralvavan.storekit.data.cellviewDTO.SubscriptionInfoViewDTO;
import com.ralvavan.storekit.view.detailview.subscription.NewSubscriptionActivity;
import com.ralvavan.storekit.view.detailview.subscription.item.SubscriptionInfoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SubscriptionOffersTest extends StoreKitTestBase {

    /**
     * Store SKU of the offer in row 0, whose price the screen shows as "9.99 EUR", as registered
     * below.
     */
    private static final String DAILY_SKU = "com.ralvavan.sub.dailycourier.monthly";

    private final SubscriptionPresentationInterface _presentation = StoreKit.getInstance().getKioskKitPresentationFactory().getSubscriptionPresentation();
    private final List<PurchaseCallbackType> _outcomes = new ArrayList<>();
    /**
     * The backend library's own product set for this device: adding to it makes the backend report
     * the product as held, and restores show up in it.
     */
    private Set<String> _held;
    private Activity _offers;
    private ViewGroup _rows;

    @Before
    public void openOffers() throws Exception {
        // BillingClient is driven through static calls, so this clears products and purchases left
        // by earlier tests.
        BillingClient.reset();
        BillingClient.registerProduct(DAILY_SKU, BillingClient.SkuType.SUBS, "Daily Courier monthly", "9.99 EUR");
        _presentation.addListener((product, offerId, type) -> _outcomes.add(type));
        // The library is looked up under "device " followed by this device's id.
        _held = backend.getCatalogue().getLibrary("device " + connectionManager.getDeviceInfo().getDeviceId()).products;
        // Holding this product makes row 2 show "Subscribed" with its check mark.
        _held.add("trail-runner-monthly");
        _offers = Robolectric.buildActivity(NewSubscriptionActivity.class).setup().get();
        // Rows are filled asynchronously, so this waits until the offer list has all three.
        _rows = waitFor(() -> {
            ViewGroup rows = _offers.findViewById(R.id.subscription_offers);
            return rows.getChildCount() == 3 ? rows : null;
        });
    }

    /**
     * Joins interval, price and button text with " | " and appends " (checked)" when the check
     * mark is visible, e.g. "Subscription for 1 month | 4.99 EUR | Subscribed (checked)" for row
     * 2.
     */
    private String texts(int row) {
        View view = _rows.getChildAt(row);
        return ((TextView) view.findViewById(R.id.subscription_interval)).getText() + " | " + ((TextView) view.findViewById(R.id.subscription_price)).getText()
                + " | " + ((TextView) view.findViewById(R.id.subscribe_to_text)).getText()
                + (view.findViewById(R.id.subscribe_to_check).getVisibility() == View.VISIBLE ? " (checked)" : "");
    }

    @Test
    public void eachOfferHasItsRowUnderTheCoversOfItsTitlesAndTheExplanation() throws Exception {
        assertEquals("Subscription for 1 month | 9.99 EUR | Subscribe", texts(0));
        assertEquals("Subscription for 1 year | 149.00 EUR | Subscribe", texts(1));
        assertEquals("Subscription for 1 month | 4.99 EUR | Subscribed (checked)", texts(2));
        RecyclerView covers = _offers.findViewById(R.id.storekit_list);
        // Waits until the adapter reports three covers and the list has laid out three children.
        waitFor(() -> covers.getAdapter().getItemCount() == 3 && covers.getChildCount() == 3 ? covers : null);
        assertEquals(_offers.getString(R.string.storekit_subscription_explanation),
                ((TextView) _offers.findViewById(R.id.tvExplanationSubscription)).getText().toString());

        SubscriptionInfoView explanation = _offers.findViewById(R.id.subscription_info);
        // A model built with true makes the explanation view hide itself (GONE).
        explanation.updateModel(new SubscriptionInfoViewDTO(true));
        assertEquals(View.GONE, explanation.getVisibility());
    }

    @Test
    public void anOfferEndsUnpaidWithoutAPurchaseAndOfflineTellsSo() throws Exception {
        // No purchase is queued in BillingClient, so tapping row 0 must end as CANCEL, leaving the
        // library and the row unchanged.
        _rows.getChildAt(0).performClick();
        waitFor(() -> _outcomes.isEmpty() ? null : _outcomes);
        assertEquals(PurchaseCallbackType.CANCEL, _outcomes.get(0));
        assertFalse(_held.contains("daily-courier-monthly"));
        assertEquals("Subscription for 1 month | 9.99 EUR | Subscribe", texts(0));

        // Row 2's product is already held, so tapping it must show the already-subscribed dialog
        // instead of a purchase.
        _rows.getChildAt(2).performClick();
        waitFor(() -> text(_offers.getWindow().getDecorView(), _offers.getString(R.string.subscription_already_subscribed_to_title)));

        ConnectivityManager connectivity = (ConnectivityManager) _offers.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen must report being offline instead of starting a
        // purchase.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        _rows.getChildAt(1).performClick();
        waitFor(() -> text(_offers.getWindow().getDecorView(), "No internet connection."));
    }

    @Test
    public void anOfferBoughtAlreadyOffersToRestoreThroughTheBackendWhichGivesBackWhatItLost() throws Exception {
        // The store holds purchases of two SKUs; the library holds only the daily one, so a
        // restore has one product to give back.
        BillingClient.registerProduct("com.ralvavan.sub.news.yearly", BillingClient.SkuType.SUBS, "News yearly", "149.00 EUR");
        BillingClient.addPurchase("com.ralvavan.sub.news.yearly");
        BillingClient.addPurchase(DAILY_SKU);
        _held.add("daily-courier-monthly");
        _rows.getChildAt(0).performClick();
        AlertDialog restore = waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestDialog());
        // The ALREADY_BOUGHT outcome is reported before the restore dialog is answered.
        assertEquals(PurchaseCallbackType.ALREADY_BOUGHT, _outcomes.get(0));
        restore.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast());
        // The toast counts both store purchases, and the yearly SKU must come back in the library
        // as "news-yearly".
        assertEquals("Purchases restored: 2.", ShadowToast.getTextOfLatestToast());
        assertTrue(_held.contains("news-yearly"));
    }
}
