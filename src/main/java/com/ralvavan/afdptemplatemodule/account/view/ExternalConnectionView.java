/*
 * Hosts a web-based login for SAML or OAuth. refreshUI picks the controller for the connection
 * type, clears cookies, cache and any error, shows an error passed in the hosting activity's
 * intent, and asks the controller for the starting URL. For OAUTH_EXTERNAL that URL opens in an
 * external browser, either at once or behind the force-login button; otherwise the WebView loads
 * it, and when a later page finishes, injected JavaScript logs the HTML of the first pre element.
 * The console callback catches that log, blanks the page and passes the decoded text to the
 * controller's connect, whose outcome goes to the AccountListener or the error label.
 */
package com.ralvavan.afdptemplatemodule.account.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvavan.afdptemplatemodule.ModuleKiosk;
import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.afdptemplatemodule.account.view.listener.AccountListener;
import com.ralvavan.afdptemplatemodule.controller.ExternalConnectionControllerInterface;
import com.ralvavan.storekit.util.StoreKitParams;
import com.ralvavan.utils.Internet;
import com.ralvavan.utils.service.error.ConnectionError;

public class ExternalConnectionView extends FrameLayout {
    private WebView _webView;
    private FrameLayout _overlay;
    private TextView _errorMessage;
    private AccountForceLoginView _flv;
    private AccountListener _accountListener;
    private ExternalConnectionControllerInterface _externalConnectionController;
    private ExternalConnectionControllerInterface.ConnectionType _connectionType;

    /**
     * False until the first page of a flow finishes; after that every finished page is read for a
     * response. init resets it.
     */
    private boolean _urlConnectionLoaded = false;

    public ExternalConnectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Selects the SAML controller by default until refreshUI names a type.
        init();
    }

    public ExternalConnectionView(Context context) {
        this(context, null);
        init();
    }

    public ExternalConnectionView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        _webView = findViewById(R.id.connectionWebView);
        _overlay = findViewById(R.id.overlay);
        _errorMessage = findViewById(R.id.error_tv);
        _flv = findViewById(R.id.flv);

        // Remote debugging of web contents is turned on only when the app is debuggable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            _webView.setWebContentsDebuggingEnabled(true);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            WebView.enableSlowWholeDocumentDraw();
        }

        _webView.setBackgroundColor(Color.WHITE);
        // JavaScript must be enabled for the console.log call injected in onPageFinished.
        _webView.getSettings().setJavaScriptEnabled(true);

        _webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage != null
                        && consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.LOG
                        && consoleMessage.lineNumber() == 1) {
                    // Navigates away before parsing so the raw response page is not left on
                    // screen.
                    _webView.loadUrl("about:blank");

                    parseResponse(consoleMessage.message());
                }

                // Runs for every console message, so the overlay shown during extraction is hidden
                // even when the message is not the response.
                _overlay.setVisibility(View.INVISIBLE);
                return true;
            }
        });

        _webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The first finished page is the login page itself and is left alone; each later
                // page is read from its first pre element while the overlay covers it.
                if(_urlConnectionLoaded) {
                    _overlay.setVisibility(View.VISIBLE);
                    view.loadUrl("javascript:console.log(document.body.getElementsByTagName('pre')[0].innerHTML);");
                }
                else {
                    _urlConnectionLoaded = true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // URLs starting with the app's own scheme followed by ://oauth are handed to the
                // system as a VIEW intent and are not loaded here; returning false lets the
                // WebView load every other URL.
                if (url.startsWith(String.format("%s://%s",      getContext().getString(R.string.afsmt_app_scheme),
                        "oauth")))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    getContext().startActivity(intent);
                    return true;
                }
                return false;

            }

        });

    }

    private void init() {
        init(ExternalConnectionControllerInterface.ConnectionType.SAML);
    }

    private void init(ExternalConnectionControllerInterface.ConnectionType connectionType) {
        _urlConnectionLoaded = false;
        _connectionType = connectionType;
        // Any type other than SAML, including OAUTH_EXTERNAL, gets the OAuth controller.
        if (ExternalConnectionControllerInterface.ConnectionType.SAML.equals(_connectionType)) {
            _externalConnectionController = ModuleKiosk.getInstance().getStoreKitControllerFactory().getSAMLConnectionController();
        }
        else {
            _externalConnectionController = ModuleKiosk.getInstance().getStoreKitControllerFactory().getOAuthConnectionController();
        }
    }

    public void refreshUI(final ExternalConnectionControllerInterface.ConnectionType connectionType) {
        init(connectionType);
        reset();

        // An error can arrive in the hosting activity's intent under ERROR_KEY; it is shown on the
        // force-login view and also forwarded to the listener as an error message.
        if(getContext() instanceof Activity) {
            Activity activity = (Activity)getContext();
            String error = null;
            if (activity != null && activity.getIntent() != null) {
                error = activity.getIntent().getStringExtra("ERROR_KEY");
            }
            if (error != null) {
                _flv.setError(error);
                if (_accountListener != null) {
                    _accountListener.onDisplayMessageToLoginView(error, true);
                }
            }
        }

        loadWebView();
    }

    private void loadWebView() {
        // Clears cookies, cache and errors before every request, so each flow starts without an
        // earlier session.
        reset();
        _externalConnectionController.getDataToInitiateConnection(new ExternalConnectionControllerInterface.ExternalConnectionControllerListener() {

            @Override
            public void onDataReceived(final String data, ConnectionError error) {
                // All four conditions must hold, so a null error object counts as a failure, just
                // as a non-NoError type or no connectivity does.
                if (data != null
                        && error != null
                        && error.getType() == ConnectionError.ConnectionErrorType.NoError
                        && Internet.checkInternetConnection(getContext())) {

                    _webView.setVisibility(View.VISIBLE);

                    if(ExternalConnectionControllerInterface.ConnectionType.OAUTH_EXTERNAL.equals(_connectionType)) {
                        // With forced login the user has to press the button to leave for the
                        // browser; otherwise the popup is dismissed silently and the browser opens
                        // at once.
                        if(StoreKitParams.isLoginForced(getContext())) {
                            _flv.setVisibility(View.VISIBLE);

                            _flv.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openUrlInExternalBrowser(data);
                                }
                            });
                        }
                        else {
                            if(_accountListener != null) {
                                _accountListener.silentDismiss();
                            }

                            openUrlInExternalBrowser(data);
                        }
                    }
                    else {
                        // In-app flows load the URL here, and onPageFinished then extracts the
                        // response from a later page.
                        _webView.loadUrl(data);
                    }
                }
                else {
                    // Hides the WebView without showing any message.
                    displayNoContentView();
                }

            }

        });
    }

    private void openUrlInExternalBrowser(String url) {
        // Only http and https URLs are opened; null or any other scheme does nothing.
        if(url != null && (url.startsWith("https://") || url.startsWith("http://"))) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getContext().startActivity(browserIntent);
        }
    }

    public void displayNoContentView() {
        // TODO: display message to receive or refresh the view with new Content
        _webView.setVisibility(View.GONE);
    }

    private void parseResponse(String message) {
        // Html.fromHtml turns the escaped innerHTML back into plain text, so for example &lt;a&gt;
        // becomes <a> before it reaches connect.
        String plainTextMessage;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
            // we are using this flag to give a consistent behaviour
            plainTextMessage = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY).toString();
        } else{
            plainTextMessage = Html.fromHtml(message).toString();
        }

        // On success the listener is told the account is linked; on failure the error label is
        // shown.
        _externalConnectionController.connect(plainTextMessage, new ExternalConnectionControllerInterface.AccountConnectionControllerListener() {
            @Override
            public void onConnectionSucceeded(ConnectionError error) {
                if (_accountListener != null) {
                    _accountListener.onAccountLinked();
                }
            }

            @Override
            public void onConnectionFailed(ConnectionError error) {
                // The controller's message is used when it has one; otherwise the generic login
                // error string is shown.
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    _errorMessage.setText(error.getMessage());
                } else {
                    _errorMessage.setText(getContext().getString(R.string.login_generic_error));
                }
                _errorMessage.setVisibility(VISIBLE);
            }
        });
    }

    private void clearCookiesAndCache() {
        // Drops cache, history and saved form data so a new flow cannot reuse the previous
        // session.
        _webView.clearCache(true);
        _webView.clearHistory();

        WebSettings webSettings = _webView.getSettings();
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);

        // clearing cookies
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // remove all cookies in web storage
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }
        else {
            // Before API 22 cookies are removed through CookieSyncManager, and sync pushes the
            // removal to storage.
            CookieSyncManager cookieSyncMngr= CookieSyncManager.createInstance(getContext());
            cookieSyncMngr.startSync();
            CookieManager cookieManager=CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * Uses the child views found in onFinishInflate, so it must not run before inflation finishes.
     */
    public void reset() {
        clearCookiesAndCache();
        resetErrorMessage();
        _overlay.setVisibility(View.INVISIBLE);
    }

    public void resetErrorMessage() {
        _errorMessage.setText("");
        _errorMessage.setVisibility(INVISIBLE);
    }

    public void setAccountListener(AccountListener accountListener) {
        _accountListener = accountListener;
    }
}
