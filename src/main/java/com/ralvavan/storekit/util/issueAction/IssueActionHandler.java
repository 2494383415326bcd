package com.ralvavan.storekit.util.issueAction;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.Map;

/**
 * Runs the actions asked on an issue, in order: acquire it if the user may not read it yet, then
 * download and read it. Each step is told to the handler's {@link ActionListener}.
 */
public interface IssueActionHandler {

    /**
     * The actions are bit flags, combined with '|'. For example, ACTION_DOWNLOAD | ACTION_READ is
     * 6.
     */
    int ACTION_ACQUIRE = 1;
    int ACTION_DOWNLOAD = 2;
    int ACTION_READ = 4;

    /**
     * @param location       where the reader opens the issue ({"page"}), or null
     * @param actions        ACTION_* flags
     * @param dialogListener the screen asking the user's questions, or null
     */
    void start(Activity activity, String issueId, @Nullable Map<String, String> location, int actions,
               @Nullable KioskDialogListener dialogListener);

    /**
     * Ends a run whose issue has not arrived yet. The listener is then told onCancel.
     */
    void cancel();

    /**
     * Told of each step; onComplete, onCancel, onRestrictedAccess or onError ends the run.
     */
    interface ActionListener {
        /** The user may not read the issue: its subscription offers open. */
        void onAcquiring(int actions);

        /** The issue is being downloaded to be read. */
        void onDownloading(int actions);

        /**
         * The issue is being opened in the reader.
         */
        void onReading(int actions);

        /**
         * Also sent right after the offers open: it does not wait for a purchase.
         */
        void onComplete(int actions);

        void onCancel();

        /** The user may not read the issue and acquiring it was not asked. */
        void onRestrictedAccess();

        /** The issue could not be had (not found, no connection...). */
        void onError(@Nullable ConnectionError connectionError);
    }
}
