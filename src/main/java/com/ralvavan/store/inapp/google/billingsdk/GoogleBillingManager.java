package com.ralvavan.store.inapp.google.billingsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ralvavan.store.inapp.InAppManager;
import com.ralvavan.store.inapp.InAppManagerFactory;
import com.ralvavan.store.inapp.model.ItemData;
import com.ralvavan.store.inapp.model.PurchaseData;
import com.ralvavan.store.inapp.model.TransactionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class managing the Google In App Billing module
 */
public class GoogleBillingManager extends InAppManager implements PurchasesUpdatedListener {

    // Log purpose
    private static final String TAG = "GoogleBillingManager";

    // In App Billing
    public static final int API_VERSION = 3;

    /**
     * Kept as fields because the purchase result arrives later through onPurchasesUpdated, not
     * through requestPurchase. A second requestPurchase before the first completes replaces them.
     */
    private InAppBillingPurchaseListener _inAppBillingPurchaseListener;
    private HashMap<String, String> _developerPayload;
    private String _skuType;
    private BillingClient mBillingClient;

    /**
     * Create the GoogleBillingManager with the given context
     * @param context The context.
     */
    public GoogleBillingManager(Context context) {
        super(context);

        //Creates a BillingClient; the connection is started in requestInAppBillingSupported.
        mBillingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
    }

    @Override
    public InAppManagerFactory.InAppStoreProfile getInAppStoreProfile() {
        return InAppManagerFactory.InAppStoreProfile.GOOGLE;
    }

    @Override
    public boolean isItemDataSupported() {
        return true;
    }

    @Override
    public boolean isRestoreTransactionsEnabled() {
        return true;
    }

    @Override
    public void requestInAppBillingSupported(final InAppBillingSupportedListener inAppBillingSupportedListener) {
        // If the client is null, the supplied listener is never called.
        if (mBillingClient != null) {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (inAppBillingSupportedListener != null) {
                        // Support is reported only when the setup result is OK. The third argument
                        // is always false here.
                        inAppBillingSupportedListener.onInAppBillingSupported(GoogleBillingManager.this, (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK), false);
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                    Log.d(TAG, "onBillingServiceDisconnected");
                }
            });
        }
    }

    @Override
    public void runTest(String urlTest, String userId) {
        // Nothing for Google -> just a placeholder function
    }

    @Override
    public void requestItemData(final List<String> skuList, final InAppBillingItemDatasListener inAppBillingItemDatasListener) {
        final List<ItemData> itemDataList = new ArrayList<>();

        // Google -> request the SUBS Items details first
        Log.d(TAG, "Step-1 : Get all subscriptions");
        // The SUBS query runs first. The INAPP query is issued only from inside its callback, so
        // the combined list holds subscriptions first, then in-app items.
        SkuDetailsParams skuDetailsParamsSUBS = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.SUBS).build();
        mBillingClient.querySkuDetailsAsync(skuDetailsParamsSUBS,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // A failed SUBS query is not reported. It adds nothing, and the INAPP step
                        // still runs.
                        if (skuDetailsList != null) {
                            // Extract received items details
                            for (SkuDetails skuDetail : skuDetailsList) {
                                itemDataList.add(getItemData(skuDetail));
                            }
                        }

                        // Google -> then request the INAPP Items details
                        Log.d(TAG, "Step-2: Get all IAPs");
                        SkuDetailsParams skuDetailsParamsIAPS = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();
                        mBillingClient.querySkuDetailsAsync(skuDetailsParamsIAPS,
                                new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                                     List<SkuDetails> skuDetailsList) {
                                        if (skuDetailsList != null) {
                                            // Extract received items details
                                            for (SkuDetails skuDetail : skuDetailsList) {
                                                itemDataList.add(getItemData(skuDetail));
                                            }
                                        }
                                        // Called once, after the second response, whatever either
                                        // BillingResult was. It may receive an empty list.
                                        if (inAppBillingItemDatasListener != null) {
                                            inAppBillingItemDatasListener.onItemDataReceived(itemDataList);
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Return ItemData object with the SKUDetail. (Google).

     * @param skuDetail the SKUDetail
     * @return the ItemData
     */
    private ItemData getItemData(SkuDetails skuDetail) {
        return new ItemData(skuDetail.getSku(), skuDetail.getTitle(),
                skuDetail.getDescription(), skuDetail.getPrice(),
                skuDetail.getIconUrl(), skuDetail.getType());
    }

    @Override
    public void requestRestoreTransactions(final InAppBillingRestoreListener inAppBillingRestoreListener) {
        // Merges the INAPP and SUBS history answers into one callback. The outer listener is
        // notified only after both have arrived.
        InAppBillingRestoreListener innerListener = new InAppBillingRestoreListener() {
            // List of Transactions
            List<TransactionData> _transactionDataList = new ArrayList<>();
            // Require to wait for the response of INAPPS and SUBS before notifying the listener
            int _waitingTransactions = 2; // INAPPS + SUBS

            @Override
            public void onTransactionsRestored(List<TransactionData> transactionDatas) {
                // Decremented before the null check, so a null list still counts as one of the two
                // answers. For example, INAPP gives 3 records and SUBS gives null: the counter
                // goes 2 → 1 → 0 and 3 transactions are forwarded.
                _waitingTransactions--;

                if (transactionDatas != null) {
                    _transactionDataList.addAll(transactionDatas);
                }
                if (_waitingTransactions == 0) {
                    inAppBillingRestoreListener.onTransactionsRestored(_transactionDataList);
                }
            }

            @Override
            public void onTransactionsFailed(int errorCode, String errorMessage) {
                // Forwards a fixed code 0 and an empty message, once: the received values are not
                // passed on, and no answer follows.
                if (_waitingTransactions > 0) {
                    _waitingTransactions = -1;
                    inAppBillingRestoreListener.onTransactionsFailed(0, "");
                }
            }
        };

        // Google: Restore IAPs
        restoreTransactions(innerListener, BillingClient.SkuType.INAPP);
        // Google: Restore SUBS
        restoreTransactions(innerListener, BillingClient.SkuType.SUBS);
    }

    /**
     * Restore the transactions (Google).
     *
     * @param inAppBillingRestoreListener the restore listener
     * @param purchaseType the purchase type
     */
    private void restoreTransactions(final InAppBillingRestoreListener inAppBillingRestoreListener, String purchaseType) {
        mBillingClient.queryPurchaseHistoryAsync(purchaseType, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                // On a non-OK result or a null list, the listener gets the failure.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    if (inAppBillingRestoreListener != null) {
                        inAppBillingRestoreListener.onTransactionsRestored(getTransactionsFromBundle(list));
                    }
                } else if (inAppBillingRestoreListener != null) {
                    inAppBillingRestoreListener.onTransactionsFailed(billingResult.getResponseCode(), "");
                }
            }
        });
    }

    /**
     * Extract the transactions from the purchase history records.
     *
     * @param purchaseHistoryRecords the purchase history records
     * @return the Transactions
     */
    private List<TransactionData> getTransactionsFromBundle(List<PurchaseHistoryRecord> purchaseHistoryRecords) {
        List<TransactionData> transactionList = new ArrayList<>();

        for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecords) {
            TransactionData transactionData = new TransactionData();
            // The version string is the constant 3, not anything read from the record.
            transactionData.setApiVersion(String.valueOf(API_VERSION));
            transactionData.setReceipJson(purchaseHistoryRecord.getOriginalJson());
            transactionData.setSignature(purchaseHistoryRecord.getSignature());
            transactionData.setSku(purchaseHistoryRecord.getSku());

            transactionList.add(transactionData);
        }

        return transactionList;
    }

    @Override
    public void requestPurchase(final Activity activity, final String sku, final InAppItemType inAppType, HashMap<String, String> developerPayload, InAppBillingPurchaseListener inAppBillingPurchaseListener) {
        _developerPayload = developerPayload;
        _inAppBillingPurchaseListener = inAppBillingPurchaseListener;

        // Google -> query the Items details first
        List<String> skuList = new ArrayList<>();
        // Only this single sku is queried.
        skuList.add(sku);
        final SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
        skuDetailsParams.setSkusList(skuList);

        String skuType = null;
        if (inAppType == InAppManager.InAppItemType.inapp) {
            skuType = BillingClient.SkuType.INAPP;
        } else if (inAppType == InAppManager.InAppItemType.subs) {
            skuType = BillingClient.SkuType.SUBS;
        }
        // An unrecognised item type falls back to INAPP. So does the "android.test.purchased" sku,
        // whatever type was passed.
        if (skuType == null || sku.equals("android.test.purchased")) {
            // Default InAppItemType for test
            skuType = BillingClient.SkuType.INAPP;
        }
        skuDetailsParams.setType(skuType);
        _skuType = skuType;
        // Request SKUDetails
        mBillingClient.querySkuDetailsAsync(skuDetailsParams.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // The purchase outcome is delivered to onPurchasesUpdated. If there is no
                        // activity or no details, nothing is launched and the purchase ends as
                        // item unavailable.
                        if (activity != null && skuDetailsList!= null && skuDetailsList.size() > 0) {
                            //only the first one is launched for purchase
                            BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0));
                            mBillingClient.launchBillingFlow(activity, billingFlowParams.build());
                        } else if (_inAppBillingPurchaseListener != null) {
                            _inAppBillingPurchaseListener.onInAppPurchaseError(4, null, false);
                        }
                    }
                });
    }

    @Override
    public void requestPurchase(String sku, InAppItemType inAppType, HashMap<String, String> developerPayload, InAppBillingPurchaseListener inAppBillingPurchaseListener) {
        // Nothing for Google -> just a placeholder function
    }

    /**
     * Called on purchase (Google).
     *
     * @param billingResult the BillingResult
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        // Purchase finished
        if (_inAppBillingPurchaseListener != null) {
            // Nothing is reported when no purchase listener has been set by requestPurchase.
            if (billingResult != null) {
                int responseCode = billingResult.getResponseCode();
                if(responseCode == BillingClient.BillingResponseCode.OK) {
                    if(list != null && list.size() > 0 ){
                        // Only the first purchase in the update is handled. Any others are
                        // ignored.
                        Purchase purchase = list.get(0);
                        // A pending purchase is not paid yet: it is validated when an update
                        // brings it purchased.
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                            return;
                        }

                        // Request verification with server -> validate the request receipt
                        PurchaseData purchaseData = new PurchaseData();
                        String receipt = purchase.getOriginalJson();
                        // The request id is always "0" for Google purchases.
                        purchaseData.setRequestId("0");
                        purchaseData.setReceipJson(receipt);
                        purchaseData.setSignature(purchase.getSignature());
                        // Can be null; see payloadFromGoogleReceipt.
                        purchaseData.setPayload(payloadFromGoogleReceipt(receipt));
                        purchaseData.setApiVersion(String.valueOf(API_VERSION));
                        // The ids come from the map given to the last requestPurchase. Missing
                        // keys give null values.
                        if (_developerPayload != null) {
                            purchaseData.setIssueId(_developerPayload.get("issueId"));
                            purchaseData.setSubscriptionId(_developerPayload.get("subscriptionId"));
                            purchaseData.setTitleId(_developerPayload.get("titleId"));
                        }
                        // Validation is requested before the consume and acknowledge calls are
                        // sent. Both of those run asynchronously, and their results are only
                        // logged. Only a consumable in-app item is consumed; a subscription or a
                        // non-consumable item stays owned.
                        _inAppBillingPurchaseListener.onRequestShouldBeValidated(purchaseData);

                        // consume purchase
                        if (BillingClient.SkuType.INAPP.equals(_skuType) && InAppManager.INAPP_IS_CONSUMABLE) {
                            consumePurchase(purchase);
                        }
                        // acknowledge purchase
                        acknowledgePurchase(purchase);


                    } else {
                        // Purchase Not Handled
                        _inAppBillingPurchaseListener.onInAppPurchaseError(2, null, false);
                    }
                } else if (responseCode ==  BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED )  {
                    // The same ITEM_ALREADY_OWNED code maps to error 5 or error 2, depending on
                    // the global consumable flag.
                    if (InAppManager.INAPP_IS_CONSUMABLE) {
                        // Consumable -> this is an error -> send an error to the developer
                        _inAppBillingPurchaseListener.onInAppPurchaseError(5, null, true);
                    } else {
                        // Non Consumable -> item already owned
                        _inAppBillingPurchaseListener.onInAppPurchaseError(2, null, true);
                    }
                } else if(responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // user canceled
                    _inAppBillingPurchaseListener.onInAppPurchaseError(3, null, true);
                } else if(responseCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
                    // developer error
                    _inAppBillingPurchaseListener.onInAppPurchaseError(1, null, false);
                } else if(responseCode == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
                    // item unavailable
                    _inAppBillingPurchaseListener.onInAppPurchaseError(4, null, true);
                } else {
                    // Purchase Failed
                    _inAppBillingPurchaseListener.onInAppPurchaseError(0, null, false);
                }
            } else {
                // A null BillingResult is reported as the generic failure code 0.
                _inAppBillingPurchaseListener.onInAppPurchaseError(0, null, false);
            }
        }
    }

    /**
     * Reads "developerPayload" from the receipt JSON. Returns null when the receipt is not valid
     * JSON or the key is absent, because getString throws JSONException in both cases.
     */
    private static String payloadFromGoogleReceipt(String googleReceipt) {
        String payload = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(googleReceipt);
            payload = jsonObject.getString("developerPayload");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * Acknowledges only purchases in the PURCHASED state that are not yet acknowledged. Pending
     * purchases are left alone.
     */
    private void acknowledgePurchase(Purchase purchase) {
        //if purchase is purchased
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Acknowledge purchase
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // Logged on every response, whatever the response code.
                        Log.d(TAG, "acknowledgePurchase success");
                    }
                });
            }
        }
    }

    private void consumePurchase(Purchase purchase) {
        // The purchase token identifies the purchase to consume.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // Only logged. The response code is not checked or reported.
                Log.d(TAG, "onConsumePurchaseListener : " + purchaseToken);
            }
        };

        //Consume purchase
        mBillingClient.consumeAsync(consumeParams, listener);
    }
}
