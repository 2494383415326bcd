/*
 * Runs an issue's actions once its record comes back from the backend. start sets a running flag,
 * the lookup's callback clears it and picks one branch, and cancel clears it early so a late
 * answer is dropped. A missing issue or content source is an error. An issue that is neither
 * acquired nor on the device opens its title's subscription offers, or reports restricted access
 * when ACTION_ACQUIRE is absent. Otherwise the reader opens it when ACTION_READ is asked.
 */
package com.ralvavan.storekit.util.issueAction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.ralvavan.dp.connection.callback.Callback;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskwidgets.issues.IssueController;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;
import com.ralvavan.dp.kioskwidgets.model.utils.IssueKioskUtils;
import com.ralvavan.kiosk.R;
import com.ralvavan.storekit.StoreKit;
import com.ralvavan.storekit.view.detailview.subscription.NewSubscriptionActivity;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.Map;

/**
 * Runs an issue's actions: the issue comes from the backend; one the user may not read is acquired
 * through a subscription to its title (its offers open); one the user may read is read through
 * {@link IssueController}, which downloads it first if it is not on the device. It asks the user
 * nothing, so it has no use for a dialog listener.
 */
public class IssueActionHandlerImpl<T extends IssueActionHandler.ActionListener> implements IssueActionHandler {

    private final T _listener;
    /**
     * Shared by start, its callback and cancel; true from start until the lookup answers or cancel
     * runs.
     */
    private boolean _running;

    public IssueActionHandlerImpl(T listener) {
        _listener = listener;
    }

    @Override
    public void start(final Activity activity, String issueId, @Nullable final Map<String, String> location, final int actions,
                      @Nullable KioskDialogListener dialogListener) {
        _running = true;
        StoreKit.getInstance().getKioskKitManagerFactory().getIssueManager().retrieveIssueKioskByID(issueId, Callback.FLAG_WEBSERVICE, (issue, flags, error) -> {
            // A run cancelled before the backend answered ends here; cancel has already told
            // onCancel.
            if (!_running) {
                return;
            }
            _running = false;
            // A missing issue and a missing content source both lead to onError, and the error
            // passed may be null.
            SourceKiosk source = issue == null ? null : IssueKioskUtils.getBestSource(activity, issue, SourceInfo.SourceType.CONTENT);
            if (source == null) {
                _listener.onError(error);
            } else if (!issue.isAcquired() && !source.isDownloaded()) {
                if ((actions & ACTION_ACQUIRE) == 0) {
                    _listener.onRestrictedAccess();
                    return;
                }
                _listener.onAcquiring(actions);
                Intent offers = StoreKit.getInstance().getIntentFactory().getNewSubscriptionActivityIntent(activity);
                activity.startActivity(offers.putExtra(NewSubscriptionActivity.EXTRA_TITLE_ID, issue.getTitleBundleId()));
                // onComplete is told right after the offers screen is started; it does not wait
                // for a purchase.
                _listener.onComplete(actions);
            } else {
                if ((actions & ACTION_READ) != 0) {
                    if (!source.isDownloaded()) {
                        _listener.onDownloading(actions);
                    }
                    _listener.onReading(actions);
                    new IssueController(activity).read(activity, issue, source.getId(), location);
                }
                // Without ACTION_READ this branch opens nothing and only reports completion.
                _listener.onComplete(actions);
            }
        });
    }

    @Override
    public void cancel() {
        // Only a running start is cancelled, so onCancel is told at most once per run and never
        // after the answer has arrived.
        if (_running) {
            _running = false;
            _listener.onCancel();
        }
    }

    /**
     * Tells the user, in a toast, that the issue can't be had.
     */
    public static class ToastListener implements ActionListener {

        private final Context _context;

        public ToastListener(Context context) {
            _context = context.getApplicationContext();
        }

        @Override
        public void onAcquiring(int actions) {
        }

        @Override
        public void onDownloading(int actions) {
        }

        @Override
        public void onReading(int actions) {
        }

        @Override
        public void onComplete(int actions) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onRestrictedAccess() {
            Toast.makeText(_context, R.string.issue_not_acquired, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(@Nullable ConnectionError connectionError) {
            Toast.makeText(_context, R.string.deep_link_reader_issue_not_found_label, Toast.LENGTH_LONG).show();
        }
    }
}
