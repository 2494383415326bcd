package com.ralvavan.afdptemplatemodule.account.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralvavan.afdptemplatemodule.R;

/**
 * The forgotten password page: the mail typed is checked, then the backend mails the user how to
 * reset the password, and the user is back on the sign-in page.
 */
public class ResetPasswordView extends LoginView {

    public ResetPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sends the reset mail for the typed mail (the page's send button).
     */
    public void sendResetMail() {
        // Same checks as sign-in. Without a password field, only the mail is checked.
        submit();
    }

    @Override
    protected void send(String login, String password) {
        // Only the mail is used; the password is ignored.
        _presenter.resetPassword(login);
    }

    /**
     * Back to the sign-in page, which tells the user the mail is on its way.
     */
    @Override
    public void onPasswordReset() {
        if (_accountListener != null) {
            // The message is shown as information, not as an error.
            _accountListener.onDisplayMessageToLoginView(getResources().getString(R.string.account_reset_password_sent), false);
        }
    }
}
