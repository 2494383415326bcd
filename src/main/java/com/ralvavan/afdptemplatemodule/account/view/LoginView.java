package com.ralvavan.afdptemplatemodule.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.ralvavan.afdptemplatemodule.R;

/**
 * The sign-in page: the mail and password typed are checked, then the device is linked with the
 * account.
 */
public class LoginView extends BaseAccountView {

    protected EditText _passwordInput;

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Either field may be null when the page's layout lacks it.
        _loginInput = findViewById(R.id.accountMail);
        _passwordInput = findViewById(R.id.accountPassword);
        // The reset page has no button of its own: its host sends through sendResetMail.
        View validateButton = findViewById(R.id.accountValidate);
        if (validateButton != null) {
            updateButton(validateButton, true);
            validateButton.setOnClickListener(v -> submit());
        }
        setColor();
    }

    /**
     * Sends the typed fields when they are valid; otherwise shakes the wrong one, says what is
     * wrong and sends nothing.
     */
    protected void submit() {
        // Trimmed so that spaces around the mail do not fail the pattern. The trimmed mail is what
        // is sent.
        String login = getLogin().trim();
        EditText wrongField = null;
        // Read only when wrongField is set, so 0 is never shown.
        int error = 0;
        // The mail is checked first, and only the first wrong field is reported.
        if (!Patterns.EMAIL_ADDRESS.matcher(login).matches()) {
            wrongField = _loginInput;
            error = R.string.account_error_mail;
        } else if (_passwordInput != null && !isFieldSet(_passwordInput)) {
            wrongField = _passwordInput;
            error = R.string.account_error_password;
        }
        if (wrongField != null) {
            launchInputErrorAnimation(wrongField);
            displayMessage(getResources().getString(error), true);
            return;
        }
        refreshUI();
        hideKeyboard();
        displayProgressBar();
        // The password is sent as typed, without trimming.
        send(login, _passwordInput == null ? null : _passwordInput.getText().toString());
    }

    protected void send(String login, String password) {
        _presenter.connectUser(login, password);
    }

    @Override
    public void onUserConnected() {
        hideProgressBar();
        if (_accountListener != null) {
            _accountListener.onAccountLinked();
        }
    }

    @Override
    public void showError(String errorLabel) {
        displayMessage(errorLabel, true);
    }
}
