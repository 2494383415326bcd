/*
 * Builds an alert offering a purchase restore and, on its positive button, runs the restore chain.
 * The chain creates the in-app manager, checks billing support, restores the store's transactions
 * and sends them to the subscription service. displayGenericMessageAlreadyPurchase must run before
 * show, which displays the dialog it built. Every outcome ends in a long toast.
 */
package com.ralvavan.storekit.view.restore;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.ralvavan.kiosk.R;
import com.ralvavan.store.inapp.InAppManager;
import com.ralvavan.store.inapp.InAppManagerFactory;
import com.ralvavan.store.inapp.model.TransactionData;
import com.ralvavan.storekit.StoreKit;

import java.util.List;

/**
 * Tells the user the offer is bought already and offers to restore the store's purchases: they are
 * sent to the backend, which gives back the offers they are for; the outcome (how many the backend
 * gave back, none, or a failure) is shown in a toast.
 */
public class RestoreDialog {

    private final Context _context;
    /**
     * Null until displayGenericMessageAlreadyPurchase builds it.
     */
    private AlertDialog _dialog;

    public RestoreDialog(Context context) {
        _context = context;
    }

    public void displayGenericMessageAlreadyPurchase() {
        // The cancel button has no listener, so it only closes the dialog.
        _dialog = new AlertDialog.Builder(_context)
                .setTitle(R.string.restore_title)
                .setMessage(R.string.restore_already_bought)
                .setPositiveButton(R.string.restore_action, (dialog, which) -> restore())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void show() {
        _dialog.show();
    }

    private void restore() {
        InAppManager inAppManager = InAppManagerFactory.create(_context);
        // No manager for this context means no restore can run; this is reported as a failure.
        if (inAppManager == null) {
            toast(_context.getString(R.string.restore_failed));
            return;
        }
        inAppManager.requestInAppBillingSupported((manager, supported, sandboxMode) -> {
            // Unsupported billing ends the chain before any transaction is requested.
            if (!supported) {
                toast(_context.getString(R.string.restore_failed));
                return;
            }
            manager.requestRestoreTransactions(new InAppManager.InAppBillingRestoreListener() {
                @Override
                public void onTransactionsRestored(List<TransactionData> transactionDatas) {
                    // An empty restore skips the backend call and shows the none message.
                    if (transactionDatas.isEmpty()) {
                        toast(_context.getString(R.string.restore_none));
                        return;
                    }
                    // restored is the count the backend returns: null shows the failure text, zero
                    // the none text, and any other number is formatted into restore_done, e.g. 3
                    // gives that text with 3.
                    StoreKit.getInstance().getKioskKitServiceFactory().getSubscriptionService().restore(transactionDatas, (restored, code, error) ->
                            toast(restored == null ? _context.getString(R.string.restore_failed) : restored == 0
                                    ? _context.getString(R.string.restore_none) : _context.getString(R.string.restore_done, restored)));
                }

                @Override
                public void onTransactionsFailed(int errorCode, String errorMessage) {
                    toast(_context.getString(R.string.restore_failed));
                }
            });
        });
    }

    private void toast(String text) {
        Toast.makeText(_context, text, Toast.LENGTH_LONG).show();
    }
}
