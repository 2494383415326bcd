/*
 * Drives the manager that InAppManagerFactory returns for the Google Play market against a
 * BillingClient whose products, purchases and service response the tests set through static
 * methods. Each listener answer is written as a short string into _answers, so a test can check
 * both the order and the number of callbacks; validated purchases, restored transactions and item
 * lists go into their own lists. setUp clears the client and registers one subscription and one
 * in-app product. tearDown clears the client again and restores the two static settings that tests
 * change, because static state would otherwise carry into the next test.
 */
package com.ralvavan.store.inapp.google.billingsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ralvavan.dp.connection.ConnectionGlobals;
import com.ralvavan.store.inapp.InAppManager;
import com.ralvavan.store.inapp.InAppManagerFactory;
import com.ralvavan.store.inapp.model.ItemData;
import com.ralvavan.store.inapp.model.PurchaseData;
import com.ralvavan.store.inapp.model.TransactionData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleBillingManagerTest {

    /**
     * Every callback in arrival order, e.g. "supported true", "error <code> <informed>",
     * "restored".
     */
    private final List<String> _answers = new ArrayList<>();
    private final List<PurchaseData> _validated = new ArrayList<>();
    private final List<TransactionData> _restored = new ArrayList<>();
    /**
     * One entry per requestItemData answer, so a test can tell one answer from several or none.
     */
    private final List<List<ItemData>> _itemLists = new ArrayList<>();

    private final InAppManager.InAppBillingPurchaseListener _purchaseListener = new InAppManager.InAppBillingPurchaseListener() {
        @Override
        public void onRequestShouldBeValidated(PurchaseData purchaseData) {
            _validated.add(purchaseData);
        }

        @Override
        public void onInAppPurchaseError(int errorCode, String errorMessage, boolean storeInformedUser) {
            // Keeps the flag saying whether the store already told the user, because the tests
            // tell errors apart by it.
            _answers.add("error " + errorCode + " " + storeInformedUser);
        }
    };

    private final InAppManager.InAppBillingRestoreListener _restoreListener = new InAppManager.InAppBillingRestoreListener() {
        @Override
        public void onTransactionsRestored(List<TransactionData> transactionDatas) {
            _answers.add("restored");
            _restored.addAll(transactionDatas);
        }

        @Override
        public void onTransactionsFailed(int errorCode, String errorMessage) {
            _answers.add("restore failed");
        }
    };

    @Before
    public void setUp() {
        // Drops products, purchases and any forced response left by an earlier test.
        BillingClient.reset();
        BillingClient.registerProduct("monthly", BillingClient.SkuType.SUBS, "Monthly", "€9.99");
        BillingClient.registerProduct("issue42", BillingClient.SkuType.INAPP, "Issue 42", "€2.99");
    }

    @After
    public void tearDown() {
        BillingClient.reset();
        // Put back because one test switches items to non-consumable.
        InAppManager.INAPP_IS_CONSUMABLE = true;
        // Put back because one test switches the market to the Amazon Appstore.
        ConnectionGlobals.MARKET_TYPE_ID = ConnectionGlobals.MARKET_TYPE_GOOGLE_PLAY;
    }

    /** The app's manager, connected (billing reported supported). */
    private InAppManager connectedManager() {
        InAppManager manager = InAppManagerFactory.create(RuntimeEnvironment.getApplication());
        // The tests assert "supported true" right after this call, so the support answer arrives
        // before create's manager is returned here.
        manager.requestInAppBillingSupported((m, supported, sandbox) -> _answers.add("supported " + supported));
        return manager;
    }

    private void requestItems(InAppManager manager) {
        // One in-app sku, one subscription sku and one sku the store does not know.
        manager.requestItemData(Arrays.asList("issue42", "monthly", "unknown"), _itemLists::add);
    }

    @Test
    public void googlePlayGetsGoogleBillingWhichIsSupportedWhenTheConnectionSetsUp() {
        InAppManager manager = connectedManager();
        assertTrue(manager instanceof GoogleBillingManager);
        assertEquals(InAppManagerFactory.InAppStoreProfile.GOOGLE, manager.getInAppStoreProfile());
        assertEquals(Arrays.asList("supported true"), _answers);

        // A forced unavailable service makes a new manager's connection setup report unsupported.
        BillingClient.setServiceResponse(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE);
        connectedManager();
        assertEquals(Arrays.asList("supported true", "supported false"), _answers);

        ConnectionGlobals.MARKET_TYPE_ID = ConnectionGlobals.MARKET_TYPE_AMAZON_APPSTORE;
        // For the Amazon market the factory gives no manager.
        assertNull(InAppManagerFactory.create(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void itemDataListsSubscriptionsFirstThenInAppItemsWithTheirPrices() {
        requestItems(connectedManager());

        assertEquals(1, _itemLists.size());
        List<ItemData> items = _itemLists.get(0);
        // Only the two known skus come back, in a single answer; "unknown" is dropped.
        assertEquals(2, items.size());
        // The subscription comes first even though it was asked for second.
        assertEquals("monthly", items.get(0).getSku());
        assertEquals("€9.99", items.get(0).getPrice());
        assertEquals("issue42", items.get(1).getSku());
        assertEquals("€2.99", items.get(1).getPrice());
    }

    @Test
    public void itemDataAnswersOnceWithNothingWhenTheQueriesFail() {
        InAppManager manager = connectedManager();
        // The failure is forced after the connection succeeded, so only the item queries fail.
        BillingClient.setServiceResponse(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE);
        requestItems(manager);

        // Still exactly one answer, and it is empty, not one answer per failed query and not
        // silence.
        assertEquals(1, _itemLists.size());
        assertTrue(_itemLists.get(0).isEmpty());
    }

    @Test
    public void purchaseWithoutATestPurchaseEndsUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InAppManager manager = connectedManager();

        // The store's flow ends cancelled by the user.
        manager.requestPurchase(activity, "monthly", InAppManager.InAppItemType.subs, new HashMap<>(), _purchaseListener);
        // An item the store doesn't know ends unavailable instead of never answering.
        manager.requestPurchase(activity, "unknown", InAppManager.InAppItemType.subs, new HashMap<>(), _purchaseListener);

        // The first error says the store informed the user and the second says it did not; no
        // purchase is validated.
        assertEquals(Arrays.asList("supported true", "error 3 true", "error 4 false"), _answers);
        assertTrue(_validated.isEmpty());
    }

    @Test
    public void testPurchaseIsReportedWithItsReceiptThenAcknowledged() {
        // The store now holds a paid "monthly" purchase, so the purchase flow completes with it.
        Purchase purchase = BillingClient.addPurchase("monthly");
        HashMap<String, String> payload = new HashMap<>();
        payload.put("subscriptionId", "s7");
        payload.put("titleId", "t3");

        connectedManager().requestPurchase(Robolectric.buildActivity(Activity.class).setup().get(), "monthly",
                InAppManager.InAppItemType.subs, payload, _purchaseListener);

        assertEquals(1, _validated.size());
        PurchaseData data = _validated.get(0);
        // The receipt is the purchase's original JSON, and the payload entries come back as the
        // subscription and title ids.
        assertEquals(purchase.getOriginalJson(), data.getReceipJson());
        assertEquals("s7", data.getSubscriptionId());
        assertEquals("t3", data.getTitleId());
        assertTrue(purchase.isAcknowledged());
        // No error answer follows a successful purchase.
        assertEquals(Arrays.asList("supported true"), _answers);
    }

    @Test
    public void onlyAPaidPurchaseIsValidatedAndANonConsumableItemStaysOwned() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InAppManager manager = connectedManager();
        // A pending purchase is not paid yet, so it is neither validated nor acknowledged.
        Purchase pending = BillingClient.addPendingPurchase("monthly");
        manager.requestPurchase(activity, "monthly", InAppManager.InAppItemType.subs, new HashMap<>(), _purchaseListener);
        assertTrue(_validated.isEmpty());
        assertFalse(pending.isAcknowledged());

        // Items count as non-consumable from here on.
        InAppManager.INAPP_IS_CONSUMABLE = false;
        Purchase item = BillingClient.addPurchase("issue42");
        manager.requestPurchase(activity, "issue42", InAppManager.InAppItemType.inapp, new HashMap<>(), _purchaseListener);
        assertEquals(1, _validated.size());
        // acknowledged, so not consumed first
        assertTrue(item.isAcknowledged());
        assertEquals(Arrays.asList("supported true"), _answers);
    }

    @Test
    public void restoreMergesInAppAndSubscriptionHistoryInOneAnswer() {
        InAppManager manager = connectedManager();
        // With no purchases, the restore still answers once, with an empty list.
        manager.requestRestoreTransactions(_restoreListener);
        assertEquals(Arrays.asList("supported true", "restored"), _answers);
        assertTrue(_restored.isEmpty());

        Purchase monthly = BillingClient.addPurchase("monthly");
        BillingClient.addPurchase("issue42");
        manager.requestRestoreTransactions(_restoreListener);

        assertEquals(Arrays.asList("supported true", "restored", "restored"), _answers);
        // In the merged list, in-app history comes before subscription history.
        assertEquals(Arrays.asList("issue42", "monthly"), Arrays.asList(_restored.get(0).getSku(), _restored.get(1).getSku()));
        // Each transaction keeps its purchase's signature.
        assertEquals(monthly.getSignature(), _restored.get(1).getSignature());
    }

    @Test
    public void restoreFailsOnceWhenTheHistoryQueriesFail() {
        InAppManager manager = connectedManager();
        BillingClient.setServiceResponse(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE);
        // Both history queries fail, yet the listener hears a single failure.
        manager.requestRestoreTransactions(_restoreListener);

        assertEquals(Arrays.asList("supported true", "restore failed"), _answers);
    }
}
