package com.ralvavan.dp.kioskwidgets.push;

import android.content.Context;

import androidx.annotation.Nullable;

import com.ralvavan.dp.connection.ConnectionManager;
import com.ralvavan.dp.connection.NotificationRequestManager;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.List;

/**
 * The push notifications this device gets, by title, as the backend keeps them. The user's choice
 * (subscribed or not) is recorded under {@link #IS_SUBSCRIBED_TO_PUSH} once the backend holds it.
 * No push transport is in this build: the device id stands for the notification token.
 */
public class PushController {

    /**
     * Read back through containsValue, in the same preferences.
     */
    public static final String IS_SUBSCRIBED_TO_PUSH = "isSubscribedToPush";

    /**
     * Writes and reads alike go to this one preferences file.
     */
    private static final String PREFERENCES = "push";

    /**
     * Told of the titles subscribed to, or of the error.
     */
    public interface PushControllerTitleListener {
        void onPushSubscribedToTitle(List<String> titleIds);

        void onPushTitleError(@Nullable List<String> titleIds, ConnectionError connectionError);
    }

    private static PushController sInstance;

    private final Context _context;

    private PushController(Context context) {
        // The application context, since the single instance outlives any screen.
        _context = context.getApplicationContext();
    }

    /**
     * One instance for the app; only the first call's context is kept.
     */
    public static synchronized PushController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushController(context);
        }
        return sInstance;
    }

    public void subscribeToNotifications(List<String> titleIds) {
        // No one is told of the outcome; only the recorded choice shows it.
        subscribeToDownloadInBackground(titleIds, null);
    }

    /**
     * Subscribes to the titles' notifications, with which the device (then newsstand-compatible)
     * also downloads their new issues in the background; with no title, to none.
     */
    public void subscribeToDownloadInBackground(final List<String> titleIds, @Nullable final PushControllerTitleListener listener) {
        ConnectionManager connectionManager = ConnectionManager.getInstance(_context);
        // The device id is sent where the notification token would go.
        new NotificationRequestManager(connectionManager).subscribeToNotifications(connectionManager.getDeviceInfo().getDeviceId(), titleIds,
                (result, code, error) -> {
                    if (ConnectionError.isSuccess(error)) {
                        // Recorded only once the backend accepts, so a failure leaves the previous
                        // choice; true even for an empty title list.
                        recordChoice(true);
                        if (listener != null) {
                            listener.onPushSubscribedToTitle(titleIds);
                        }
                    } else if (listener != null) {
                        listener.onPushTitleError(titleIds, error);
                    }
                });
    }

    /**
     * Leaves the notifications; when the backend holds no subscription, there was nothing to
     * leave and the choice is recorded all the same.
     */
    public void unsubscribeToNotification() {
        // Nothing is told to a caller; the recorded choice is the only outcome.
        new NotificationRequestManager(ConnectionManager.getInstance(_context)).unsubscribeToNotifications((result, code, error) -> {
            // A NotFoundError means nothing was held, so not subscribed is recorded all the same;
            // other errors leave the choice as it was.
            if (ConnectionError.isSuccess(error) || error.getType() == ConnectionError.ConnectionErrorType.NotFoundError) {
                recordChoice(false);
            }
        });
    }

    /**
     * @return whether a value is recorded under the key
     */
    public boolean containsValue(Context context, String key) {
        // False until the backend first accepted a choice.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).contains(key);
    }

    private void recordChoice(boolean subscribed) {
        // Written asynchronously by apply; a read right after in this process already sees it.
        _context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(IS_SUBSCRIBED_TO_PUSH, subscribed).apply();
    }
}
