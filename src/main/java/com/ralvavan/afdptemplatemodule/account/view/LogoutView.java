/*
 * Logout popup content. After inflation it fills the info text from the enabled login mode and the
 * stored account mail, tints the logout button, and on a press shows the spinner and asks the
 * presenter to disconnect. When onUserDisconnected arrives while the view is shown, it hides the
 * spinner, tells the listener the account is unlinked, and may restart the app at the splash
 * screen. The login getter and setter are disabled.
 */
package com.ralvavan.afdptemplatemodule.account.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvavan.afdptemplatemodule.ModuleKiosk;
import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.afdptemplatemodule.controller.LogoutControllerInterface;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.storekit.util.StoreKitParams;

/**
 * View displayed on the Dialog popup and
 * Responsible for Logout by displaying error messages.
 */
public class LogoutView extends BaseAccountView {
    /**
     * The button that logs the user out.
     */
    protected TextView _logoutBtn;
    private LogoutControllerInterface _logoutController;

    public LogoutView(Context context) {
        this(context, null);
    }

    public LogoutView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LogoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fetched in the constructor so that initChildrenView can query the login modes once
        // inflation finishes.
        _logoutController = ModuleKiosk.getInstance().getStoreKitControllerFactory().getLogoutController();
    }

    @Override
    protected void onFinishInflate() {
        // Must run first because it creates the presenter and finds _infoTextView, both of which
        // are used below.
        super.onFinishInflate();

        _logoutBtn = findViewById(R.id.logoutBtn);
        _loginInput = findViewById(R.id.loginEmailForLogin);

        initChildrenView();
        // Comes after the button lookup because the override tints _logoutBtn.
        setColor();
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
    }

    private void initChildrenView() {
        String email = KioskKitController.getInstance(getContext()).getUserData().getAccount().getMail();

        // OAuth takes precedence; next, an account mail or SAML gives the disconnect label
        // followed by the mail; otherwise the info text keeps its value from the layout.
        if(_logoutController.isOAuthLoginEnable()) {
            _infoTextView.setText(getResources().getString(R.string.account__logged___a_));
        }
        else if(!TextUtils.isEmpty(email) || _logoutController.isSamlLoginEnable()) {
            _infoTextView.setText(getResources().getString(R.string.disconnect_label) + " " + email);
        }

        _logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateDisconnect();
            }
        });
    }

    @Override
    protected void setColor() {
        super.setColor();
        // SRC_ATOP paints the existing button background in the dark theme colour while keeping
        // its shape.
        _logoutBtn.getBackground().setColorFilter(_darkColor, PorterDuff.Mode.SRC_ATOP);
        _logoutBtn.setTextColor(_oppositeColor);
    }

    private void validateDisconnect() {
        // show loader
        displayProgressBar();
        // The spinner stays up until onUserDisconnected or showError hides it.
        _presenter.disconnectUser();
    }

    @Override
    public void onUserDisconnected() {
        // A disconnect reported while the popup is not showing is ignored entirely, including the
        // listener call.
        if(isShown()) {
            hideProgressBar();
            if(_accountListener != null) {
                _accountListener.onAccountUnlinked();
            }

            goToForceLoginScreen();
        }
    }

    private void goToForceLoginScreen() {
        // Only a forced login that cannot be skipped restarts at the splash screen; the flags
        // clear the current task so back navigation does not return to the logged-out screens.
        if(StoreKitParams.isLoginForced(getContext())) {
            if(StoreKitParams.canSkipLogin(getContext())){
                // Nothing to do here
            }
            else{
                Intent forceLoginIntent = ModuleKiosk.getInstance().getIntentFactory().getSplashscreenActivityIntent(getContext());
                forceLoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getContext().startActivity(forceLoginIntent);
            }
        }
    }

    @Override
    public void showError(String errorLabel) {
        hideProgressBar();
        // Shows the label in the error colour with the spinner hidden.
        displayMessage(errorLabel, true);
    }

    // override method to make it empty
    @Override
    public String getLogin() {
        return "";
    }

    @Override
    public void setLogin(String mail) {

    }
}
