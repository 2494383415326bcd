/*
 * AccountController runs the linking of this device to a user account. UI listeners call its link,
 * create or unlink methods, which lock the TouchLocker, store the credentials in fields and pass
 * the request to the inherited _kkController. Results come back later through the
 * KioskKitConnectionListener callbacks. Some callbacks start the next request (lookup, then link
 * or create, then link); the others notify every registered AccountControllerListener and unlock
 * touch. Because the callbacks read _email, _password and _checkMailFormat, those fields must be
 * set before each call to the kit controller.
 */
package com.ralvavan.dp.kioskwidgets.account;

import android.content.Context;

import com.ralvavan.dp.connection.UserData;
import com.ralvavan.dp.connection.error.ConnectionErrorFactory;
import com.ralvavan.dp.connection.listener.account.OnResetPasswordListener;
import com.ralvavan.dp.connection.model.Account;
import com.ralvavan.dp.connection.model.IdentityProviderData;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.dp.kioskkit.listener.KioskKitConnectionListener;
import com.ralvavan.dp.kioskkit.listener.KioskKitUpdateUserRightsListener;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskController;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.dp.kioskwidgets.utils.TouchLocker;
import com.ralvavan.kiosk.R;
import com.ralvavan.tasks.Task;
import com.ralvavan.tasks.TasksManagerProxy;
import com.ralvavan.utils.DialogUtils;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>Controller class of Account component.</p>
 * <p>Implements {@link AccountControllerInterface}.</p>
 */
public class AccountController extends KioskController implements AccountActionListener,
        KioskKitConnectionListener, AccountControllerInterface {

    /**
     * Credentials of the pending request, read back by onAccountFounded, onAccountCreated and the
     * create dialog after the kit controller answers. They are cleared only by a successful
     * unlink.
     */
    protected String _email;
    protected String _password;
    /**
     * Passed to createUserAccount when the link-or-create flow ends in creating an account; a
     * plain link does not use it.
     */
    protected boolean _checkMailFormat;

    // Account controller listeners
    protected CopyOnWriteArrayList<AccountControllerListener> _accountLayoutlistener = new CopyOnWriteArrayList<AccountControllerListener>();



    /**
     * Registers for kit callbacks right away, so results of requests made before the first
     * onResume still reach this controller.
     */
    public AccountController(Context context) {
        super(context);
        _kkController.addKioskKitConnectionListener(this);
    }

    /**
     * Registers the account listener before the dialog listener; both calls only store references.
     */
    public void initialize(AccountControllerListener accountListener, KioskDialogListener kioskDialogListener) {
        addAccountControllerListener(accountListener);

        setKioskDialogListener(kioskDialogListener);
    }

    /**
     * Gives the listener a back-reference so its user actions reach this controller. A null
     * listener gets no back-reference, but it can still be added to the list once; the perform
     * methods skip null entries.
     */
    @Override
    public void addAccountControllerListener(AccountControllerListener listener) {
        if(listener != null) {
            listener.addAccountActionListener(this);
        }

        if (!_accountLayoutlistener.contains(listener))
            _accountLayoutlistener.add(listener);
    }

    /**
     * Passing null detaches the listener's back-reference before it is dropped from the list.
     */
    @Override
    public void removeAccountControllerListener(AccountControllerListener listener) {
        if(listener != null) {
            listener.addAccountActionListener(null);
        }

        _accountLayoutlistener.remove(listener);
    }

    @Override
    public void onStart() {
        // Nothing to do
    }

    @Override
    public void onStop() {
        // Nothing to do
    }

    /**
     * Pairs with onPause: kit callbacks that arrive between a pause and the next resume are not
     * delivered to this controller.
     */
    @Override
    public void onResume() {
        _kkController.addKioskKitConnectionListener(this);
    }

    @Override
    public void onPause() {
        _kkController.removeKioskKitConnectionListener(this);
    }

    @Override
    public void linkDeviceWithUser(String login, String password) {
        linkDeviceWithUser(login, password, false);
    }

    /**
     * Touch stays locked until onAccountLinked unlocks it, whether the link succeeds or fails.
     */
    @Override
    public void linkDeviceWithUser(String login, String password, boolean checkMailFormat) {
        TouchLocker.getInstance().lock();

        _email = login;
        _password = password;

        _checkMailFormat = checkMailFormat;

        _kkController.linkDeviceWithUser(_email, _password);
    }

    /**
     * Only looks the account up at this point. The two-argument onAccountFounded then links if the
     * account exists, or asks to create it, and touch stays locked through that chain.
     */
    @Override
    public void linkOrCreateAccount(String login, String password, boolean checkEmailFormat) {
        TouchLocker.getInstance().lock();

        _email = login;
        _password = password;

        _checkMailFormat = checkEmailFormat;
        _kkController.lookUpUserAccount(_email);
    }

    /**
     * The wrapper unlocks touch before it forwards the result. The caller's listener is called
     * without a null check, so it must be non-null.
     */
    @Override
    public void resetPassword(String pseudoOrEmail, final OnResetPasswordListener listener) {
        TouchLocker.getInstance().lock();
        _kkController.resetUserPassword(pseudoOrEmail, new OnResetPasswordListener() {

            @Override
            public void onResetPassword(ConnectionError error) {
                TouchLocker.getInstance().unlock();
                listener.onResetPassword(error);
            }
        });
    }

    @Override
    public void requestUpdateUserRights(KioskKitUpdateUserRightsListener listener){
        _kkController.requestUpdateUserRights(listener);
    }

    /**
     * A yes answer goes on to unlinkDeviceWithUser. A no or a dismissal unlocks touch and reports
     * UserCancelNoError as an unlink result, so listeners always get an answer.
     */
    @Override
    public void promptUnlink() {

        performShowInfoDialog(
                android.R.drawable.ic_dialog_alert,
                _context.getResources().getString(R.string.account),
                _context.getResources().getString(R.string.do_you_want_to_unlink_this_device_from_this_account__),
                new DialogUtils.SimpleQuestionListener() {

                    @Override
                    public void dialogResponse(boolean response, Object userData) {
                        if (response) {
                            unlinkDeviceWithUser();
                        } else {
                            TouchLocker.getInstance().unlock();
                            performAccountUnlinked(ConnectionErrorFactory.getInstance(_context).getError(ConnectionError.ConnectionErrorType.UserCancelNoError));
                        }
                    }

                    @Override
                    public void dialogCancelled(Object userData) {
                        TouchLocker.getInstance().unlock();
                        performAccountUnlinked(ConnectionErrorFactory.getInstance(_context).getError(ConnectionError.ConnectionErrorType.UserCancelNoError));
                    }

                }
        );
    }

    /**
     * Cancels every task known to the task manager before unlinking. The helper listener is
     * registered before the unlink call, so its callback cannot be missed.
     */
    @Override
    public void unlinkDeviceWithUser() {

        TouchLocker.getInstance().lock();

        cancelAllTasks();

        // This listener only reacts to onAccountUnlinked; the controller's own onAccountUnlinked
        // still does the notifying and unlocking.
        _kkController.addKioskKitConnectionListener(new KioskKitConnectionListener() {

            @Override
            public void onAccountFounded(KioskKitController caller, boolean exist) {
            }

            @Override
            public void onAccountCreated(KioskKitController caller, ConnectionError error) {

            }

            @Override
            public void onAccountLinked(KioskKitController caller, String login, ConnectionError error) {
            }

            @Override
            public void onInformationsGot(KioskKitController caller, ConnectionError error, Map<String, String> informations) {
            }

            @Override
            public void onForgottenPasswordRequestSent(
                    KioskKitController caller, ConnectionError error) {
            }

            @Override
            public void onAccountUnlinked(KioskKitController caller, ConnectionError error) {
                // Removing itself on the first unlink result makes this a one-shot listener,
                // whether the unlink succeeded or not.
                _kkController.removeKioskKitConnectionListener(this);

                // Cancel the current session timer
                if (_kkController.getSessionData() != null) {
                    _kkController.getSessionData().cancelTimer();
                }
            }

            @Override
            public void onAdvantageNumberTested(KioskKitController caller,
                                                ConnectionError error) {
            }

            @Override
            public void onAccountFounded(KioskKitController caller, boolean exist, ConnectionError error) {
            }
        });

        _kkController.unlinkDeviceWithUser();
    }

    @Override
    public void createAccountWithNoPreviousDialog(String email, String password, boolean checkMailFormat) {
        createAccountWithNoPreviousDialog(email, password, null, checkMailFormat);
    }

    /**
     * Does not lock touch. The stored fields let onAccountCreated link the new account with the
     * same credentials; the three-argument overload passes null metadata.
     */
    @Override
    public void createAccountWithNoPreviousDialog(String email, String password, Map<String, Object> meta, boolean checkMailFormat) {
        _email = email;
        _password = password;
        _checkMailFormat = checkMailFormat;
        _kkController.createUserAccount(_email, Account.ConnectionType.AvePublishingType, _password,meta, _checkMailFormat);
    }

    /**
     * Reuses the credentials that linkOrCreateAccount stored.
     */
    private void createAccount() {
        createAccount(_email, _password);
    }

    /**
     * The yes branch creates the account from the stored _email, _password and _checkMailFormat
     * fields. A no or a dismissal unlocks touch and reports UserCancelNoError as a failed link
     * with a null login.
     */
    @Override
    public void createAccount(String email, String password) {

        performShowInfoDialog(
                android.R.drawable.ic_dialog_alert,
                _context.getResources().getString(R.string.new_account),
                _context.getResources().getString(R.string.this_account_doest_not_exists__do_you_want_to_create_it_and_link_this_device__),
                new DialogUtils.SimpleQuestionListener() {

                    @Override
                    public void dialogResponse(boolean response, Object userData) {
                        if (response) {
                            _kkController.createUserAccount(_email, _password,
                                    _checkMailFormat);
                        } else {
                            TouchLocker.getInstance().unlock();
                            performAccountLinked(null, ConnectionErrorFactory.getInstance(_context).getError(ConnectionError.ConnectionErrorType.UserCancelNoError));
                        }
                    }

                    @Override
                    public void dialogCancelled(Object userData) {
                        TouchLocker.getInstance().unlock();
                        performAccountLinked(null, ConnectionErrorFactory.getInstance(_context).getError(ConnectionError.ConnectionErrorType.UserCancelNoError));
                    }

                }
        );
    }

    @Override
    public void setUserDataPersistent(boolean isPersistent) {
        _kkController.setIsUserDataPersistent(isPersistent);
    }

    /**
     * Listeners get the login only on success and null on failure. Touch is unlocked after they
     * have been notified.
     */
    @Override
    public void onAccountLinked(KioskKitController caller, String login, ConnectionError error) {
        if (ConnectionError.isSuccess(error)) {
            performAccountLinked(login,error);
        }
        else {
            performAccountLinked(null,error);
        }

        TouchLocker.getInstance().unlock();
    }

    /**
     * Listeners are notified first. The stored credentials are wiped only when the unlink
     * succeeded, so a failed unlink keeps them.
     */
    @Override
    public void onAccountUnlinked(KioskKitController caller, ConnectionError error) {
        if (ConnectionError.isSuccess(error)) {
            performAccountUnlinked(error);
            _password = null;
            _email = null;
            _checkMailFormat = false;
        }
        else {
            performAccountUnlinked(error);
        }

        TouchLocker.getInstance().unlock();
    }

    /**
     * On success the flow goes on to link with the stored credentials, and touch stays locked
     * until onAccountLinked. On failure the error is reported as a failed link with a null login.
     */
    @Override
    public void onAccountCreated(KioskKitController caller, ConnectionError error) {
        if (ConnectionError.isSuccess(error)) {
            _kkController.linkDeviceWithUser(_email, _password);
        }
        else {
            TouchLocker.getInstance().unlock();
            performAccountLinked(null, error);
        }
    }

    /**
     * Continues linkOrCreateAccount: an existing account is linked directly, and a missing one
     * leads to the create confirmation dialog.
     */
    @Override
    public void onAccountFounded(KioskKitController caller, boolean exist) {
        if (exist) {
            _kkController.linkDeviceWithUser(_email, _password);
        } else {
            createAccount();
        }
    }

    public String getAccountName() {
        return _kkController.getLinkedLogin();
    }

    public String getAccountMetadatas() {
        return _kkController.getAccountMetadatas();
    }

    /**
     * The argument order differs from linkDeviceWithUser: password comes before email here.
     */
    @Override
    public void onLinkAccount(String password, String email, boolean checkMailFormat) {
        linkDeviceWithUser(email, password, checkMailFormat);
    }

    @Override
    public void onUnlinkAccount() {
        promptUnlink();
    }

    /**
     * The loop walks a snapshot of the copy-on-write list, so a listener may add or remove
     * listeners during notification without breaking the iteration.
     */
    protected void performAccountLinked(String login, ConnectionError error) {

        for (AccountControllerListener listener : _accountLayoutlistener) {
            if(listener != null) {
                listener.onAccountLinked(login, error);
            }
        }
    }

    protected void performAccountUnlinked(ConnectionError error) {

        for (AccountControllerListener listener : _accountLayoutlistener) {
            if(listener != null) {
                listener.onAccountUnlinked(error);
            }
        }
    }

    /**
     * Builds a yes/no question dialog with the light alert theme. User data is null, so the
     * listener's userData argument is null.
     */
    protected void showInfoDialog(int iconId, String title, String message,
                                  final DialogUtils.SimpleQuestionListener listener) {

        DialogUtils.showSimpleQuestionDialog(_context,
                R.style.ThemeLightAlertDialog, iconId, title, message,
                _context.getString(R.string.yes), _context.getString(R.string.no),
                listener, null);
    }

    public boolean isAccountLinked() {
        return _kkController.isLinked();
    }

    public boolean isTester() {
        return _kkController.isTester();
    }

    /**
     * Left empty: only the two-argument onAccountFounded drives the link-or-create flow.
     */
    @Override
    public void onAccountFounded(KioskKitController caller, boolean exist,
                                 ConnectionError error) {

    }

    /**
     * Empty, as are the next two callbacks: this controller takes no action on these kit events.
     */
    @Override
    public void onAdvantageNumberTested(KioskKitController caller,
                                        ConnectionError error) {

    }

    @Override
    public void onForgottenPasswordRequestSent(KioskKitController caller, ConnectionError error) {

    }

    @Override
    public void onInformationsGot(KioskKitController caller, ConnectionError error, Map<String, String> informations) {

    }

    /**
     * Asks the task manager to find each listed task by id and cancels whatever it returns with
     * cancel(false). A null result is skipped.
     */
    private void cancelAllTasks() {
        TasksManagerProxy tasksManager = TasksManagerProxy.getInstance(_context);

        for (Iterator<Task<?, ?, ?>> it = tasksManager.getTasks(); it
                .hasNext(); ) {

            Task<?, ?, ?> task = it.next();
            tasksManager.find(task.getId(),
                    new TasksManagerProxy.SearchTaskRequestListener() {

                        @Override
                        public void onTaskRequestReturned(
                                Task<?, ?, ?> returnedTask) {
                            if (returnedTask != null)
                                returnedTask.cancel(false);
                        }
                    });

        }
    }

    @Override
    public boolean isUserConnected()
    {
        return _kkController.isLinked();
    }

    @Override
    public String getUsername()
    {
        return _kkController.getLinkedLogin();
    }

    /**
     * Requires non-null user data and account, otherwise the chained call throws a
     * NullPointerException.
     */
    @Override
    public String getUserEmail()
    {
        return _kkController.getUserData().getAccount().getMail();
    }

    /**
     * Has the same non-null requirement as getUserEmail.
     */
    @Override
    public String getCryptedUserId()
    {
        return _kkController.getUserData().getAccount().getCryptedMail();
    }

    @Override
    public UserData getUserData() {
        return _kkController.getUserData();
    }

    /**
     * Returns true only when provider data exists, has an entity id, and its type equals "saml"
     * exactly; the comparison is case-sensitive.
     */
    @Override
    public boolean isSamlLoginEnable() {
        return _kkController.getIdentityProviderData() != null &&
                _kkController.getIdentityProviderData().getEntityId() != null &&
                SAML_TYPE.equals(_kkController.getIdentityProviderData().getType());
    }

    /**
     * A null type gives false, because equals is called on the constants. Example: a type of
     * "openid" gives true, and "OAuth" gives false.
     */
    @Override
    public boolean isOAuthEnable() {
        IdentityProviderData identityProviderData = _kkController.getIdentityProviderData();
        if (identityProviderData == null){
            return false;
        }
        String type = _kkController.getIdentityProviderData().getType();
        return OAUTH_TYPE.equals(type) || OPEN_ID.equals(type);
    }

    /**
     * Returns false when there is no provider data; otherwise the provider data decides.
     */
    @Override
    public boolean isAuthenticationInApp() {
        if (_kkController.getIdentityProviderData() == null){
            return false;
        }
        return _kkController.getIdentityProviderData().isAuthenticationInApp();
    }
}
