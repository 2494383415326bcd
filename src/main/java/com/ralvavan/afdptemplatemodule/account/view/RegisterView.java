package com.ralvavan.afdptemplatemodule.account.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sign-up page: the mail and password typed are checked as on the sign-in page, then the
 * account is created and the device linked with it.
 */
public class RegisterView extends LoginView {

    public RegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void send(String login, String password) {
        // Same checks as sign-in; only the presenter call differs.
        _presenter.createAccount(login, password);
    }

    @Override
    public void onAccountCreated() {
        // The presenter calls this instead of onUserConnected after its own account creation.
        hideProgressBar();
        if (_accountListener != null) {
            _accountListener.onAccountCreated();
        }
    }
}
