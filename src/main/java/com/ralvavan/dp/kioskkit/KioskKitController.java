package com.ralvavan.dp.kioskkit;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.dp.connection.AccountRequestManager;
import com.ralvavan.dp.connection.ConnectionManager;
import com.ralvavan.dp.connection.UserData;
import com.ralvavan.dp.connection.listener.account.OnResetPasswordListener;
import com.ralvavan.dp.connection.model.Account;
import com.ralvavan.dp.connection.model.IdentityProviderData;
import com.ralvavan.dp.connection.model.SessionData;
import com.ralvavan.dp.kioskkit.listener.KioskKitConnectionListener;
import com.ralvavan.dp.kioskkit.listener.KioskKitUpdateUserRightsListener;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The account of this device: links, looks up, creates and unlinks accounts through the
 * backend's account requests and tells the connection listeners the results (on the main thread).
 * The user and the session are those of the {@link ConnectionManager}.
 */
public class KioskKitController {

    /**
     * One per process, made by the first getInstance.
     */
    private static KioskKitController sInstance;

    private final Context _context;

    /**
     * A listener is kept once however often it is added; dispatch runs over a snapshot, so a
     * listener may remove itself (or add another) while it is told.
     */
    private final CopyOnWriteArrayList<KioskKitConnectionListener> _listeners = new CopyOnWriteArrayList<>();

    /**
     * Null until the first successful link; replaced by each later one.
     */
    private SessionData _sessionData;

    private KioskKitController(Context context) {
        // Holds the application context, so the singleton keeps no activity.
        _context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two first calls make a single instance. The context of later calls is
     * ignored.
     */
    public static synchronized KioskKitController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new KioskKitController(context);
        }
        return sInstance;
    }

    public void addKioskKitConnectionListener(KioskKitConnectionListener listener) {
        _listeners.addIfAbsent(listener);
    }

    public void removeKioskKitConnectionListener(KioskKitConnectionListener listener) {
        _listeners.remove(listener);
    }

    /**
     * Links this device with the account; the listeners get the login, and a session alarm is set
     * from the account's metadata (see {@link #getSessionData()}).
     */
    public void linkDeviceWithUser(final String login, String password) {
        getAccountRequestManager().linkDeviceWithUser(login, password, (result, code, error) -> {
            if (ConnectionError.isSuccess(error)) {
                // The old session's timer is cancelled before it is replaced, so only one session
                // is timed.
                if (_sessionData != null) {
                    _sessionData.cancelTimer();
                }
                // Built only after a successful link, from the account metadata as the user data
                // holds it at that moment.
                _sessionData = new SessionData(getAccountMetadatas());
                _sessionData.setStartTime(System.currentTimeMillis(), _context);
            }
            // Told on failure too, with the session left as it was; the error tells the two cases
            // apart.
            for (KioskKitConnectionListener listener : _listeners) {
                listener.onAccountLinked(this, login, error);
            }
        });
    }

    /**
     * Asks whether the backend knows the mail: any failure counts as "does not exist", the error
     * telling why.
     */
    public void lookUpUserAccount(String login) {
        getAccountRequestManager().lookupUser(login, (result, code, error) -> {
            boolean exist = ConnectionError.isSuccess(error);
            for (KioskKitConnectionListener listener : _listeners) {
                // Both forms are called for every listener, so each listener must ignore the one
                // it does not use.
                listener.onAccountFounded(this, exist);
                listener.onAccountFounded(this, exist, error);
            }
        });
    }

    public void createUserAccount(String login, String password, boolean checkMailFormat) {
        // Both creation forms report through dispatchAccountCreated, so listeners cannot tell
        // which form was used.
        getAccountRequestManager().createAccountWithUser(login, password, checkMailFormat, this::dispatchAccountCreated);
    }

    public void createUserAccount(String login, Account.ConnectionType type, String password,
                                  @Nullable Map<String, Object> metadata, boolean checkMailFormat) {
        getAccountRequestManager().createAccountWithUser(login, password, type, metadata, checkMailFormat, this::dispatchAccountCreated);
    }

    /**
     * Matches the request callback's shape; result and code are not used.
     */
    private void dispatchAccountCreated(Void result, int code, ConnectionError error) {
        for (KioskKitConnectionListener listener : _listeners) {
            listener.onAccountCreated(this, error);
        }
    }

    /**
     * Unlinks the linked account; the user data is reset whatever the answer.
     */
    public void unlinkDeviceWithUser() {
        // The account is the one held when this is called, not when the answer comes.
        getAccountRequestManager().unlinkDeviceWithUser(getUserData().getAccount(), (result, code, error) -> {
            for (KioskKitConnectionListener listener : _listeners) {
                listener.onAccountUnlinked(this, error);
            }
        });
    }

    public void resetUserPassword(String login, @NonNull final OnResetPasswordListener listener) {
        getAccountRequestManager().resetUserPassword(login, (result, code, error) -> {
            // The given listener is told before the connection listeners.
            listener.onResetPassword(error);
            for (KioskKitConnectionListener connectionListener : _listeners) {
                connectionListener.onForgottenPasswordRequestSent(this, error);
            }
        });
    }

    public void requestUpdateUserRights(@Nullable final KioskKitUpdateUserRightsListener listener) {
        // Only the given listener hears the result, and it may be null; connection listeners are
        // not told.
        getAccountRequestManager().updateRights((result, code, error) -> {
            if (listener != null) {
                listener.onUserRightsUpdated(error);
            }
        });
    }

    /**
     * @return the session of the account linked by this controller, whose alarm broadcasts
     * {@link SessionData#EXPIRED_SESSION_ACTION} when the metadata's session duration is over;
     * null before any link.
     */
    @Nullable
    public SessionData getSessionData() {
        return _sessionData;
    }

    /**
     * Not persistent: the user data lives in memory only (the stored copy is cleared now).
     */
    public void setIsUserDataPersistent(boolean persistent) {
        getUserData().setPersistent(persistent);
        // Saving right after the change makes the stored copy follow the new setting at once.
        getUserData().save();
    }

    /**
     * @return the linked account's mail, or null when none is linked.
     */
    @Nullable
    public String getLinkedLogin() {
        // Checked first so that an empty account yields no mail.
        return isLinked() ? getUserData().getAccount().getMail() : null;
    }

    @Nullable
    public String getAccountMetadatas() {
        // No link check: reads whatever account the user data holds, and may be null.
        return getUserData().getAccount().getMetadata();
    }

    public boolean isLinked() {
        return getUserData().isLinked();
    }

    public boolean isTester() {
        return getUserData().isTester();
    }

    /**
     * @return the user of this device: never null, with an empty account when none is linked.
     */
    @NonNull
    public UserData getUserData() {
        // Looked up on every call rather than kept.
        return getConnectionManager().getUserData();
    }

    @Nullable
    public IdentityProviderData getIdentityProviderData() {
        return getConnectionManager().getApplicationData().getIdentityProviderData();
    }

    private ConnectionManager getConnectionManager() {
        return ConnectionManager.getInstance(_context);
    }

    private AccountRequestManager getAccountRequestManager() {
        // A new manager for each request, over the shared connection manager.
        return new AccountRequestManager(getConnectionManager());
    }
}
