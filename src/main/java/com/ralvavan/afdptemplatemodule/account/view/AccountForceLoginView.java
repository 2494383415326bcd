/*
 * A composite view that inflates the force-login layout into itself, sends clicks on itself to its
 * login button, and shows or hides an error label from setError.
 */
package com.ralvavan.afdptemplatemodule.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.utils.StringUtils;

public class AccountForceLoginView extends LinearLayout {

    private TextView _btnLogin;
    private TextView _tvOAuthError;

    public AccountForceLoginView(Context context) {
        this(context, null);
    }

    public AccountForceLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AccountForceLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.account_force_log_in_layout, this);

        _btnLogin = findViewById(R.id.btnLogin);
        _tvOAuthError = findViewById(R.id.tvOAuthError);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Listeners set on this view go only to the inner button; a layout without btnLogin leaves
        // clicks unhandled.
        if(_btnLogin != null) {
            _btnLogin.setOnClickListener(l);
        }
    }

    public void setError(String error) {
        _tvOAuthError.setText(error);
        // Null and empty both hide the label, and INVISIBLE keeps its space so the layout does not
        // shift.
        _tvOAuthError.setVisibility(StringUtils.isNullOrEmpty(error) ? INVISIBLE : VISIBLE);
    }
}
