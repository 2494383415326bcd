package com.ralvavan.store.inapp;

import android.app.Activity;
import android.content.Context;

import com.ralvavan.store.inapp.model.ItemData;
import com.ralvavan.store.inapp.model.PurchaseData;
import com.ralvavan.store.inapp.model.TransactionData;

import java.util.HashMap;
import java.util.List;

/**
 * Store-neutral in-app billing: one subclass per store, created by {@link InAppManagerFactory}.
 */
public abstract class InAppManager {

    /**
     * Whether bought in-app items are consumed, so they can be bought again (the backend keeps
     * what the user owns).
     */
    public static boolean INAPP_IS_CONSUMABLE = true;

    /** Kind of store item. */
    public enum InAppItemType {
        /**
         * Lower-case names, matching the store's own type strings.
         */
        inapp, subs
    }

    /**
     * Held as given for the manager's whole lifetime.
     */
    protected final Context _context;

    public InAppManager(Context context) {
        _context = context;
    }

    /**
     * Answer of requestInAppBillingSupported.
     */
    public interface InAppBillingSupportedListener {
        /**
         * @param supported    whether the store can bill
         * @param sandboxMode  whether the store bills in its sandbox (test) mode
         */
        void onInAppBillingSupported(InAppManager inAppManager, boolean supported, boolean sandboxMode);
    }

    /**
     * Answer of requestItemData.
     */
    public interface InAppBillingItemDatasListener {
        /** One answer with the details found (possibly none). */
        void onItemDataReceived(List<ItemData> itemDatas);
    }

    /**
     * Answer of requestRestoreTransactions: one of its two methods is called.
     */
    public interface InAppBillingRestoreListener {
        void onTransactionsRestored(List<TransactionData> transactionDatas);

        void onTransactionsFailed(int errorCode, String errorMessage);
    }

    /**
     * Answer of requestPurchase: validation once paid, an error otherwise.
     */
    public interface InAppBillingPurchaseListener {
        /** The store took the payment: the receipt is to be validated (and recorded) by the backend. */
        void onRequestShouldBeValidated(PurchaseData purchaseData);

        /**
         * The purchase ended unpaid.
         *
         * @param errorCode        0 failed, 1 developer error, 2 not handled or already owned,
         *                         3 cancelled by the user, 4 item unavailable, 5 consumable item
         *                         already owned
         * @param errorMessage     a message, or null
         * @param storeInformedUser whether the store's own screen already told the user
         */
        void onInAppPurchaseError(int errorCode, String errorMessage, boolean storeInformedUser);
    }

    /**
     * Which store this manager bills through.
     */
    public abstract InAppManagerFactory.InAppStoreProfile getInAppStoreProfile();

    /**
     * Whether requestItemData can be used with this store.
     */
    public abstract boolean isItemDataSupported();

    /**
     * Whether requestRestoreTransactions can be used with this store.
     */
    public abstract boolean isRestoreTransactionsEnabled();

    /** Connects to the store; call first. */
    public abstract void requestInAppBillingSupported(InAppBillingSupportedListener inAppBillingSupportedListener);

    public abstract void runTest(String urlTest, String userId);

    /** Details (title, price) of the given store product ids. */
    public abstract void requestItemData(List<String> skuList, InAppBillingItemDatasListener inAppBillingItemDatasListener);

    /** The user's past store transactions. */
    public abstract void requestRestoreTransactions(InAppBillingRestoreListener inAppBillingRestoreListener);

    /**
     * Buys an item through the store's purchase screen.
     *
     * @param developerPayload ids of what is bought ("issueId", "subscriptionId", "titleId")
     */
    public abstract void requestPurchase(Activity activity, String sku, InAppItemType inAppType, HashMap<String, String> developerPayload, InAppBillingPurchaseListener inAppBillingPurchaseListener);

    /** Buys an item for a store that needs no activity. */
    public abstract void requestPurchase(String sku, InAppItemType inAppType, HashMap<String, String> developerPayload, InAppBillingPurchaseListener inAppBillingPurchaseListener);
}
