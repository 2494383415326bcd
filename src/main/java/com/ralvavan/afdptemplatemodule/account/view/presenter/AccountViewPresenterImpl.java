/*
 * Each page action registers this presenter as the controller's listener just before the call. The
 * link or unlink answer removes it again, so one request gets one answer. A link answer reaches
 * the page as created or connected, depending on _creatingAccount as set by the call that started
 * it. Password reset skips the listener and uses a one-off callback. Every failure reaches the
 * page through showError with getMessage's text.
 */
package com.ralvavan.afdptemplatemodule.account.view.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ralvavan.afdptemplatemodule.ModuleKiosk;
import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.dp.kioskwidgets.account.AccountActionListener;
import com.ralvavan.dp.kioskwidgets.account.AccountControllerInterface;
import com.ralvavan.dp.kioskwidgets.account.AccountControllerListener;
import com.ralvavan.utils.service.error.ConnectionError;

/**
 * Asks the app's account controller and tells the page the outcome. The presenter listens to the
 * controller only while a request of its own is on, so only the page that asked is told.
 */
public class AccountViewPresenterImpl implements AccountViewPresenter, AccountControllerListener {

    private final Context _context;
    private final AccountView _view;
    private final AccountControllerInterface _accountController;

    /**
     * Whether the pending link follows this presenter's account creation.
     */
    private boolean _creatingAccount;

    public AccountViewPresenterImpl(Context context, AccountView view) {
        _context = context;
        _view = view;
        // Needs the app to have set the module's controller factory first, as NextGen does in
        // onCreate.
        _accountController = ModuleKiosk.getInstance().getKioskControllerFactory().getAccountController();
    }

    @Override
    public void connectUser(String login, String password) {
        _creatingAccount = false;
        // Registered before the call, so an answer the controller gives at once is still heard.
        _accountController.addAccountControllerListener(this);
        _accountController.linkDeviceWithUser(login, password, true);
    }

    @Override
    public void createAccount(String login, String password) {
        _creatingAccount = true;
        _accountController.addAccountControllerListener(this);
        _accountController.createAccountWithNoPreviousDialog(login, password, true);
    }

    @Override
    public void resetPassword(String login) {
        _accountController.resetPassword(login, error -> {
            if (ConnectionError.isSuccess(error)) {
                _view.onPasswordReset();
            } else {
                _view.showError(getMessage(error));
            }
        });
    }

    @Override
    public void disconnectUser() {
        _accountController.addAccountControllerListener(this);
        // The unlink answer comes back through onAccountUnlinked, which removes the listener added
        // just above.
        _accountController.unlinkDeviceWithUser();
    }

    @Override
    public void addAccountActionListener(AccountActionListener listener) {
        // The page's actions go to the controller through this presenter's own calls.
    }

    @Override
    public void onAccountLinked(String login, ConnectionError error) {
        // Removed first, so a later link made by someone else does not reach this page.
        _accountController.removeAccountControllerListener(this);
        // A failed link shows the error, whichever call started it.
        if (!ConnectionError.isSuccess(error)) {
            _view.showError(getMessage(error));
        } else if (_creatingAccount) {
            _view.onAccountCreated();
        } else {
            _view.onUserConnected();
        }
    }

    @Override
    public void onAccountUnlinked(ConnectionError error) {
        _accountController.removeAccountControllerListener(this);
        if (ConnectionError.isSuccess(error)) {
            _view.onUserDisconnected();
        } else {
            _view.showError(getMessage(error));
        }
    }

    private String getMessage(ConnectionError error) {
        // A null error, or one with no text, falls back to the generic login message, so the page
        // never shows an empty message.
        return error == null || TextUtils.isEmpty(error.getMessage()) ? _context.getString(R.string.login_generic_error) : error.getMessage();
    }
}
