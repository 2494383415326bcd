/*
 * Shared base for the account popup views. Once inflation finishes it creates the presenter, finds
 * the progress overlay, message, title and info views, and builds the theme colours; each time it
 * is attached to a window it clears the message and hides the spinner. Subclasses assign
 * _loginInput and their own controls after calling super.onFinishInflate, then call setColor. The
 * presenter, dialog and error callbacks are empty here, so a subclass overrides only the ones it
 * needs. Several methods use _progressLayout and _messageTextView directly, so the layout must
 * hold redeemProgressLayout and message.
 */
package com.ralvavan.afdptemplatemodule.account.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.ralvavan.afdptemplatemodule.ModuleKiosk;
import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.afdptemplatemodule.account.view.listener.AccountListener;
import com.ralvavan.afdptemplatemodule.account.view.presenter.AccountView;
import com.ralvavan.afdptemplatemodule.account.view.presenter.AccountViewPresenter;
import com.ralvavan.afdptemplatemodule.account.view.presenter.AccountViewPresenterImpl;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.framework.utils.view.AQViewUtils;
import com.ralvavan.framework.utils.view.EditTextUtils;
import com.ralvavan.storekit.StoreKit;
import com.ralvavan.utils.DialogUtils;
import com.ralvavan.utils.graphics.AQColorUtils;

public class BaseAccountView extends PercentRelativeLayout implements KioskDialogListener, AccountView {

    protected EditText _loginInput;
    protected TextView _messageTextView;
    protected FrameLayout _progressLayout;

    protected TextView _accountTitle;
    protected TextView _infoTextView;
    protected AccountViewPresenter _presenter;

    /**
     * Maps enabled to the theme's primary dark colour and disabled to grey; getButtonColor reads
     * it.
     */
    protected ColorStateList _colorStateList;
    protected AccountListener _accountListener;

    /**
     * _darkColor is the theme's primary dark colour, and _oppositeColor is the colour AQColorUtils
     * derives from it; LogoutView uses the second for text on a button tinted with the first.
     */
    protected int _darkColor;
    protected int _oppositeColor;

    /**
     * Optional backgrounds applied by setLayoutBackground; a null one leaves that view's current
     * background in place, and only _popupBackground has a setter here.
     */
    protected Drawable _popupBackground;
    protected Drawable _validationButtonBackground;
    protected Drawable _spinnerBackground;

    public BaseAccountView(Context context) {
        this(context, null);
    }

    public BaseAccountView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped in the layout editor preview, where onFinishInflate also returned before finding
        // the child views.
        if(isInEditMode()) { return; }

        // Every attach clears the previous message and hides the spinner, so a reopened popup
        // starts clean.
        refreshUI();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(isInEditMode()) { return; }
    }

    @CallSuper
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if(isInEditMode()) { return; }
        // The presenter is given this view as its AccountView.
        _presenter = new AccountViewPresenterImpl(getContext(), this);

        _progressLayout = findViewById(R.id.redeemProgressLayout);
        _messageTextView = findViewById(R.id.message);
        _accountTitle = findViewById(R.id.accountTitle);
        _infoTextView = findViewById(R.id.textInfo);

        // The progress overlay gets no click handler of its own.
        _progressLayout.setClickable(false);
        _progressLayout.setOnClickListener(null);

        // Runs last in this method, and before any subclass calls setColor, because setColor reads
        // the colours it sets.
        initColorStates();
    }

    private void initColorStates() {
        // A ColorStateList returns the colour of the first row whose states match, so these two
        // rows, enabled and not enabled, cover every query.
        int[][] states = {
                {android.R.attr.state_enabled},                     // enabled
                {-android.R.attr.state_enabled},                    // disabled
        };

        int[] colors = {
                StoreKit.getInstance().getKioskTheme().getPrimaryDarkColor(),         // enabled
                getResources().getColor(android.R.color.darker_gray), // disabled
        };

        _colorStateList = new ColorStateList(states, colors);

        // default dark color
        _darkColor = ModuleKiosk.getInstance().getKioskTheme().getPrimaryDarkColor();

        // get opposite color
        _oppositeColor = AQColorUtils.getOppositeColorFromBackground(_darkColor);
    }

    @CallSuper
    protected void setColor() {
        // Subclasses without a login field leave _loginInput null, and the cursor tint is skipped.
        if (_loginInput != null) {
            EditTextUtils
                    .setCursorDrawableColor(_loginInput, _darkColor);
        }
        TextView titleTextView = findViewById(R.id.accountTitle);
        if (titleTextView != null) {
            titleTextView.setTextColor(_oppositeColor);
        }
    }

    @CallSuper
    public void refreshUI() {
        if (_messageTextView != null) {
            _messageTextView.setVisibility(View.GONE);
            _messageTextView.setText("");
        }
        if (_progressLayout != null) {
            // hideProgressBar does no null check of its own, hence the guard here.
            hideProgressBar();
        }
    }

    /**
     * Plays the shake animation on the given field to flag invalid input.
     */
    protected void launchInputErrorAnimation(EditText inputTextView) {
        Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.redeem_edittext_translate);
        inputTextView.startAnimation(shakeAnimation);
    }

    protected void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    // =============================================================================================
    // ErrorManager
    // =============================================================================================

    @Override
    public void showError(final String errorLabel) {
    }

    /**
     * Hides the spinner first so a finished request never leaves both showing; isError picks the
     * error colour, otherwise the normal message colour.
     */
    public void displayMessage(final String message, final boolean isError) {
        hideProgressBar();
        int color = isError ? getResources().getColor(R.color.account_error_color) : getResources().getColor(R.color.account_message_color);
        _messageTextView.setTextColor(color);
        _messageTextView.setText(message);
        _messageTextView.setVisibility(View.VISIBLE);
    }

    // =============================================================================================
    // KioskDialogListener
    // =============================================================================================

    @Override
    public void showInfoDialog(final int iconId, final String title, final String message, final DialogUtils.SimpleQuestionListener listener) {
        // The question dialog uses the localized yes and no labels, and the caller's listener
        // receives the answer.
        final String yes = getContext().getString(R.string.yes);
        final String no = getContext().getString(R.string.no);
        DialogUtils.showSimpleQuestionDialog(getContext(), R.style.ThemeLightAlertDialog, iconId, title, message, yes, no, listener, null);
    }

    @Override
    public void onAccountCreated() {

    }

    @Override
    public void onUserConnected() {
    }

    @Override
    public void onUserDisconnected() {
    }

    @Override
    public void onPasswordReset() {

    }

    /**
     * Each drawable is applied only when set, so callers can pass all three views every time.
     */
    public void setLayoutBackground(View mainLayout, View button, View progressLayout){
        // apply choosed backgrounds
        if(_popupBackground != null) {
            AQViewUtils.setBackgroundDrawable(mainLayout, _popupBackground);
        }

        if(_validationButtonBackground != null) {
            AQViewUtils.setBackgroundDrawable(button, _validationButtonBackground);
        }

        if(_spinnerBackground != null) {
            AQViewUtils.setBackgroundDrawable(progressLayout, _spinnerBackground);
        }
    }


    protected void updateButton(View button, boolean enable){
        button.setEnabled(enable);
        button.setBackgroundColor(getButtonColor(enable));
    }

    /**
     * Example: enable false queries {-state_enabled}, which matches the second row and returns
     * darker_gray; the default colour is only a fallback.
     */
    protected int getButtonColor(boolean enable){
        // etats du colorStateList
        int[] enabled_state;

        if(enable)
            enabled_state = new int[] { android.R.attr.state_enabled };
        else
            enabled_state = new int[] { -android.R.attr.state_enabled };

        return _colorStateList.getColorForState(enabled_state, _colorStateList.getDefaultColor());
    }

    /**
     * Empty text counts as unset, while text of only spaces counts as set because it is not
     * trimmed.
     */
    protected boolean isFieldSet(TextView textView){
        return !TextUtils.isEmpty(textView.getText().toString());
    }

    @CallSuper
    protected void displayProgressBar() {
        // Depends on onFinishInflate having found redeemProgressLayout.
        _progressLayout.setVisibility(View.VISIBLE);
    }

    @CallSuper
    protected void hideProgressBar() {
        _progressLayout.setVisibility(View.GONE);
    }

    public String getLogin(){
        // Returns an empty string rather than null when the view has no login field.
        String login = "";
        if(_loginInput != null)
            login = _loginInput.getText().toString();
        return login;
    }

    public void setLogin(String mail){
        // Null or empty values are ignored so that an existing entry is not wiped.
        if(_loginInput != null && ! TextUtils.isEmpty(mail))
            _loginInput.setText(mail);
    }

    public void setMessage(String message){
        // Unlike displayMessage, this changes neither the colour nor the visibility of the label.
        _messageTextView.setText(message);
    }

    public void setAccountListener(AccountListener accountListener) {
        _accountListener = accountListener;
    }

    public void setPopupBackground(Drawable popupBackground) {
        this._popupBackground = popupBackground;
    }
}
