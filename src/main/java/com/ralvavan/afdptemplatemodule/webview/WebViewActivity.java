package com.ralvavan.afdptemplatemodule.webview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the web page of the extra {@link #ARG_URL} (e.g. the account creation or password reset
 * page); links open in the same view.
 */
public class WebViewActivity extends AppCompatActivity {

    public static final String ARG_URL = "ARG_URL";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code, with no layout.
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links in this view instead of opening the browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(ARG_URL));
    }
}
